// Stand-in for the Mimo ads SDK: a splash that loads and draws its unit id into the given container; a click on it reports a click, and it dismisses one second after it is on screen.
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    public interface SplashAdListener {
        void onAdShow();

        void onAdDismissed();

        void onAdLoadFailed(int code, String msg);

        void onAdLoaded();

        void onAdClick();

        void onAdRenderFailed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public void loadAndShow(ViewGroup container, String unitId, SplashAdListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadFailed(-1, "empty unit id");
                return;
            }
            listener.onAdLoaded();
            TextView splash = new TextView(container.getContext());
            splash.setText("ad for " + unitId);
            splash.setOnClickListener(v -> listener.onAdClick());
            splash.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                    handler.postDelayed(() -> {
                        if (!destroyed) {
                            listener.onAdDismissed();
                        }
                    }, 1000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            container.removeAllViews();
            container.addView(splash);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
