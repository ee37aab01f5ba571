// Stand-in for the Yandex ads SDK: a loaded interstitial ad carrying its request; show answers shown, impression, dismissed on the main looper, once.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAd {
    public final AdRequestConfiguration request;
    private InterstitialAdEventListener listener;
    private boolean shown;

    InterstitialAd(AdRequestConfiguration request) {
        this.request = request;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (activity == null || shown) {
                listener.onAdFailedToShow(new AdError(activity == null ? "activity is null" : "ad was already shown"));
                return;
            }
            shown = true;
            listener.onAdShown();
            listener.onAdImpression(null);
            listener.onAdDismissed();
        });
    }
}
