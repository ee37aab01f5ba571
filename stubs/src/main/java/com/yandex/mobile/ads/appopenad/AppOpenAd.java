// Stand-in for the Yandex ads SDK: a loaded app-open ad; show answers shown, impression, dismissed on the main looper, once.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdError;

public class AppOpenAd {
    private AppOpenAdEventListener listener;
    private boolean shown;

    public void setAdEventListener(AppOpenAdEventListener listener) {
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
