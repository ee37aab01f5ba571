// Stand-in for the Yandex ads SDK: a native ad's image size.
package com.yandex.mobile.ads.nativeads;

public interface NativeAdImage {
    int getWidth();

    int getHeight();
}
