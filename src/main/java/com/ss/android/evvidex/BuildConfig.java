package com.ss.android.evvidex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ss.android.evvidex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7605;
  public static final String VERSION_NAME = "7.60.5";
  public static final String RELEASE_TIME = "260727_1511";
  public static final boolean ENABLE_DEBUG = false;
  public static final Boolean disableApplogDefault = false;
public static final Boolean showDebugEntry = BuildConfig.disableApplogDefault;
}
