// Stand-in for the Smaato ads SDK: a loaded interstitial; a show, once, puts a clickable view on the given
// Activity and reports impression, opened, then a second later closed.
package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
        final View clickView = activity == null ? null : new View(activity);
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(InterstitialAd.this);
                }
            });
            activity.addContentView(clickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdImpression(InterstitialAd.this);
                listener.onAdOpened(InterstitialAd.this);
            }
        });
        // Closes on its own after one second, where a real interstitial stays until the user
        // closes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clickView != null && clickView.getParent() != null) {
                    ((ViewGroup) clickView.getParent()).removeView(clickView);
                }
                listener.onAdClosed(InterstitialAd.this);
            }
        }, 1000);
    }

    @Override
    public String toString() {
        return "InterstitialAd{" + adSpaceId + ", payload=" + payload + "}";
    }
}
