package com.drarano.uaprepository;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drarano.uaprepository";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_IPV6_TEST = false;
  public static final String VERSION_NAME = "2.17.0";
  public static final int VERSION_CODE = 525;
}
