// Stand-in for the Amazon ads SDK: a full-screen ad fetched with a won bid's info; a show plays it
// through: opened, impression, video completed, closed.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class DTBAdInterstitial {
    private final View view;
    private final DTBAdInterstitialListener listener;
    private boolean fetched;
    private boolean shown;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.view = new View(context);
        this.listener = listener;
    }

    public void fetchAd(final String bidInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            fetched = !TextUtils.isEmpty(bidInfo);
            if (fetched) {
                listener.onAdLoaded(view);
            } else {
                listener.onAdFailed(view);
            }
        });
    }

    public void show() {
        if (!fetched || shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdOpen(view);
            listener.onImpressionFired(view);
            listener.onVideoCompleted(view);
            listener.onAdClosed(view);
        });
    }
}
