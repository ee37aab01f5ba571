// Stand-in for the Mimo ads SDK: a self-rendered native ad (an image ad of a download app); a registered view and its children report clicks.
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int code, String msg);
    }

    public interface NativeAdInteractionListener {
        void onAdClick();

        void onAdShow();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public void load(String unitId, NativeAdLoadListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadFailed(-1, "empty unit id");
            } else {
                // Style, video url and type are fixed values here, where the real SDK fills them
                // from the ad it was served.
                listener.onAdLoadSuccess(new NativeAdData(unitId, 211, "", 2));
            }
        });
    }

    public void registerAdView(View view, NativeAdInteractionListener listener) {
        if (destroyed) {
            return;
        }
        setClick(view, listener);
        handler.post(() -> {
            if (!destroyed) {
                listener.onAdShow();
            }
        });
    }

    private void setClick(View view, NativeAdInteractionListener listener) {
        view.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onAdClick();
            }
        });
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setClick(((ViewGroup) view).getChildAt(i), listener);
            }
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
