package com.anythink.network.yandex;

public final class BuildConfig {
  public static final String SDK_VERSION_NAME = "6.4.27";
  
  public static final boolean DEBUG = false;
  
  public static final String LIBRARY_PACKAGE_NAME = "com.anythink.network.yandex";
  
  public static final String BUILD_TYPE = "release";
}
