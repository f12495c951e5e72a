package com.zenrovo;

/**
 * A utility class that provides access to variable bindings. Each variable is
 * assigned a different integer identifier to distinguish between them.
 */
public class BR {
  /**
   * Identifier 0 is reserved for _all, distinct from every other variable's id.
   */
  public static final int _all = 0;
}
