package com.gallania.android.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gallania.android.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wawaProd";
  public static final int VERSION_CODE = 1032;
  public static final String VERSION_NAME = "3.1";
}
