// Stand-in for the Yandex ads SDK: a loaded app-open ad; show, once, puts a clickable view on
// the Activity and answers shown, impression, then a second later dismissed, on the main looper.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.mobile.ads.common.AdError;

public class AppOpenAd {
    private AppOpenAdEventListener listener;
    private boolean shown;

    public void setAdEventListener(AppOpenAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (activity == null || shown) {
                listener.onAdFailedToShow(new AdError(activity == null ? "activity is null" : "ad was already shown"));
                return;
            }
            shown = true;
            View clickView = new View(activity);
            clickView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            activity.addContentView(clickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShown();
            listener.onAdImpression(null);
            // In this stub the dismiss comes a fixed second after show, not when the user closes
            // the ad.
            handler.postDelayed(() -> {
                ((ViewGroup) clickView.getParent()).removeView(clickView);
                if (listener == null) {
                    return;
                }
                listener.onAdDismissed();
            }, 1000);
        });
    }
}
