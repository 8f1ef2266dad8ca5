package com.selrito.androidtv;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.syvivel.leisureTime";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ByLeisureTime";
  public static final int VERSION_CODE = 3311;
  public static final String VERSION_NAME = "V3.3.1.1";
}
