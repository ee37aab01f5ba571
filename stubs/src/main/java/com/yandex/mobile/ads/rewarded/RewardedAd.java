// Stand-in for the Yandex ads SDK: a loaded rewarded ad carrying its request; show answers shown, impression, reward, dismissed on the main looper, once.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class RewardedAd {
    public final AdRequestConfiguration request;
    private RewardedAdEventListener listener;
    private boolean shown;

    RewardedAd(AdRequestConfiguration request) {
        this.request = request;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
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
            listener.onRewarded(new Reward());
            listener.onAdDismissed();
        });
    }
}
