package com.zendebex.bbllk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zendebex.bbllk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Android_BBLLK";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2000.1.3";
}
