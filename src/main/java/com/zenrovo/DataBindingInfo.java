package com.zenrovo;

/** A class that can be used by external libraries to get merge information */
public class DataBindingInfo {
  /**
   * Public no-argument constructor so external libraries can instantiate this class.
   */
  public DataBindingInfo() {
  }
}
