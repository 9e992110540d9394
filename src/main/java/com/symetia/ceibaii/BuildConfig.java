package com.symetia.ceibaii;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.test.ceibaii";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "icam_fleet";
  public static final int VERSION_CODE = 2020011701;
  public static final String VERSION_NAME = "2.6.2.1";
}
