package com.anythink.network.pangle;

public final class BuildConfig {
	static public final boolean DEBUG = false;
	static public final String LIBRARY_PACKAGE_NAME = "com.anythink.network.pangle";
	static public final String BUILD_TYPE = "release";
	static public final String SDK_VERSION_NAME = "6.4.08";
}
