// Stand-in for the Mimo ads SDK: an interstitial video ad; a show plays it through and closes.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdRequestSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int code, String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public void loadAd(String unitId, InterstitialAdLoadListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadFailed(-1, "empty unit id");
                return;
            }
            loaded = true;
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        });
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        handler.post(() -> {
            if (!loaded) {
                return;
            }
            loaded = false;
            listener.onAdShow();
            listener.onVideoStart();
            listener.onVideoEnd();
            listener.onAdClosed();
        });
    }

    public void destroy() {
        loaded = false;
    }
}
