// Stand-in for the Amazon ads SDK: a full-screen ad fetched with a won bid's info; a show puts a
// clickable view on the Activity it was made with and plays it through: opened, impression, then a
// second later video completed, closed.
package com.amazon.device.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class DTBAdInterstitial {
    private final Context context;
    private final View view;
    private final DTBAdInterstitialListener listener;
    private boolean fetched;
    private boolean shown;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.context = context;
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
        View clickView = new View(context);
        clickView.setOnClickListener(v -> listener.onAdClicked(view));
        if (context instanceof Activity) {
            ((Activity) context).addContentView(clickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            listener.onAdOpen(view);
            listener.onImpressionFired(view);
        });
        handler.postDelayed(() -> {
            if (clickView.getParent() != null) {
                ((ViewGroup) clickView.getParent()).removeView(clickView);
            }
            listener.onVideoCompleted(view);
            listener.onAdClosed(view);
        }, 1000);
    }
}
