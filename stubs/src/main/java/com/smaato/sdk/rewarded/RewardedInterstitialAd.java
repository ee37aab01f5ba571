// Stand-in for the Smaato ads SDK: a loaded rewarded ad; a show reports started, reward, closed, once.
package com.smaato.sdk.rewarded;

import android.os.Handler;
import android.os.Looper;

public class RewardedInterstitialAd {
    private final String adSpaceId;
    private final String payload;
    private final EventListener listener;
    private boolean shown;

    RewardedInterstitialAd(String adSpaceId, String payload, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.payload = payload;
        this.listener = listener;
    }

    public void showAd() {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdStarted(RewardedInterstitialAd.this);
                listener.onAdReward(RewardedInterstitialAd.this);
                listener.onAdClosed(RewardedInterstitialAd.this);
            }
        });
    }

    @Override
    public String toString() {
        return "RewardedInterstitialAd{" + adSpaceId + ", payload=" + payload + "}";
    }
}
