package com.evtaren.app.trafficcam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evtaren.app.trafficcam.ontario";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ontarioCam";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "0.6.4";
}
