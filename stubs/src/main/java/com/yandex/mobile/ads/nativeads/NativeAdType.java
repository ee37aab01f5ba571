// Stand-in for the Yandex ads SDK: the kinds of native ad.
package com.yandex.mobile.ads.nativeads;

public enum NativeAdType {
    APP_INSTALL, CONTENT
}
