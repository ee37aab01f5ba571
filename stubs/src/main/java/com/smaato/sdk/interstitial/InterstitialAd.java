// Stand-in for the Smaato ads SDK: a loaded interstitial; a show reports impression, opened, closed, once.
package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final String adSpaceId;
    private final String payload;
    private final EventListener listener;
    private boolean shown;

    InterstitialAd(String adSpaceId, String payload, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.payload = payload;
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdImpression(InterstitialAd.this);
                listener.onAdOpened(InterstitialAd.this);
                listener.onAdClosed(InterstitialAd.this);
            }
        });
    }

    @Override
    public String toString() {
        return "InterstitialAd{" + adSpaceId + ", payload=" + payload + "}";
    }
}
