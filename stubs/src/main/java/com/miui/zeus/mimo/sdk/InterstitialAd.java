// Stand-in for the Mimo ads SDK: an interstitial video ad; a show puts a clickable view on the Activity, plays it
// through and closes a second later.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
            View clickView = new View(activity);
            clickView.setOnClickListener(v -> listener.onAdClick());
            activity.addContentView(clickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            listener.onVideoStart();
            // Ends and closes on its own after a fixed second, where the real interstitial plays
            // the served ad and closes on the user's action.
            handler.postDelayed(() -> {
                ((ViewGroup) clickView.getParent()).removeView(clickView);
                listener.onVideoEnd();
                listener.onAdClosed();
            }, 1000);
        });
    }

    public void destroy() {
        loaded = false;
    }
}
