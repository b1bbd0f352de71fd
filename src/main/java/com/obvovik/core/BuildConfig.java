package com.obvovik.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvovik.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.66.2";
  
  @Deprecated
  public static final String PACKAGE_NAME = "com.obvovik.core";

  public static final boolean IS_RELEASE = true;
  public static final String ENVIRONMENT = "ONLINE";
  public static final boolean IS_DEBUG_ENABLED = false;
  public static final int MAX_RETRY_COUNT = 10;
}
