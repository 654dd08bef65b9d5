package ru.telrenor.mea.eldorado2018;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.telrenor.mea.eldorado2018";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "releaseFlavor";
  public static final int VERSION_CODE = 1908;
  public static final String VERSION_NAME = "19.0.8";
  // Fields from build type: release
  public static final String API_BASE_SITE = "http://event-site.example/";
  public static final String API_HOST = "https://event-api.example/api/v1/";
}
