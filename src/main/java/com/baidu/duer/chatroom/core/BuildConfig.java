package com.baidu.duer.chatroom.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.baidu.duer.chatroom.core";
  @Deprecated
  public static final String APPLICATION_ID = "com.baidu.duer.chatroom.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "0.8.0";
  // Field from default config.
  public static final String CLIENT_ID = "YOUR_CLIENT_ID";
  // Field from default config.
  public static final String APP_ENV = "";
}
