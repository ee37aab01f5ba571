// Stand-in for the Yandex ads SDK: loads an app-open ad on the main looper; an empty unit id fails.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class AppOpenAdLoader {
    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * No request is made in this stub: any non-empty unit id loads an ad.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(configuration.adUnitId)) {
                listener.onAdFailedToLoad(new AdRequestError(2, "ad unit id is empty"));
            } else {
                listener.onAdLoaded(new AppOpenAd());
            }
        });
    }
}
