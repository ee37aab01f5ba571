// Stand-in for the Tap ads SDK: a loaded interstitial; show answers shown, then closed.
package com.tapsdk.tapad;

import android.app.Activity;

import java.util.Map;

public class TapInterstitialAd {
    final AdRequest request;
    private InterstitialAdInteractionListener listener;
    private boolean disposed;

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdError();
    }

    TapInterstitialAd(AdRequest request) {
        this.request = request;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return TapBannerAd.mediaExtraInfo(request);
    }

    public void setInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (disposed || listener == null) {
            return;
        }
        InterstitialAdInteractionListener l = listener;
        // Shown and closed fire at once with nothing displayed; in the Tap SDK close waits for the
        // user.
        TapAdNative.post(() -> {
            l.onAdShow();
            l.onAdClose();
        });
    }

    public void dispose() {
        disposed = true;
    }
}
