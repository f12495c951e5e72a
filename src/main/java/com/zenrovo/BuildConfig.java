package com.zenrovo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenrovo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
  public static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
  public static final String SERVER_BASE_URL = System.getProperty("zenrovo.server.url", "https://www.app-server.example/app/v8/api/");
  public static final String STORE_PAGE_URL = System.getProperty("zenrovo.store.url", "https://play.google.com/store/apps/details?id=com.zenrovo&hl=en");
}
