// Stand-in for the Klevin ads SDK: an interstitial ad; a show reports shown, then closed.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private boolean shown;
    private InterstitialAdListener listener;

    public static void load(final InterstitialAdRequest request, final InterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.posId <= 0) {
                listener.onAdLoadError(1, "invalid pos id " + request.posId);
            } else {
                listener.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public boolean isValid() {
        return !shown;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onAdClosed();
            }
        });
    }

    public interface InterstitialAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onAdLoaded(InterstitialAd ad);
    }

    public interface InterstitialAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);

        void onAdDetailClosed(int type);
    }
}
