// Stand-in for the Yandex ads SDK: a native ad's assets.
package com.yandex.mobile.ads.nativeads;

public interface NativeAdAssets {
    Object getMedia();

    String getTitle();

    String getBody();

    String getDomain();

    String getWarning();

    NativeAdImage getImage();

    String getCallToAction();

    Float getRating();

    String getSponsored();

    String getPrice();
}
