package com.anythink.network.pangle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.anythink.network.pangle";
  public static final String SDK_VERSION_NAME = "6.2.91";
  public static final String BUILD_TYPE = "release";
}
