// Stand-in for the Yandex ads SDK: a loaded native ad.
package com.yandex.mobile.ads.nativeads;

public interface NativeAd {
    void setNativeAdEventListener(NativeAdEventListener listener);

    NativeAdAssets getAdAssets();

    NativeAdType getAdType();

    void bindNativeAd(NativeAdViewBinder binder);
}
