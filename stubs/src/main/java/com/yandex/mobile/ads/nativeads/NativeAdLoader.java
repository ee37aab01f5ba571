// Stand-in for the Yandex ads SDK: loads a native ad on the main looper; an empty unit id fails.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yandex.mobile.ads.common.AdRequestError;

public class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(configuration.adUnitId)) {
                listener.onAdFailedToLoad(new AdRequestError(2, "ad unit id is empty"));
            } else {
                listener.onAdLoaded(new LoadedNativeAd(configuration));
            }
        });
    }
}
