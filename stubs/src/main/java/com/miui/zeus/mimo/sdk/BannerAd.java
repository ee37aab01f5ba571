// Stand-in for the Mimo ads SDK: a banner that draws its unit id and a close control into the given container; a click on
// it reports a click, one on the close control a dismiss.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

public class BannerAd {
    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface BannerInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int code, String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId;
    private boolean destroyed;

    public void loadAd(String unitId, BannerLoadListener listener) {
        this.unitId = unitId;
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadFailed(-1, "empty unit id");
            } else {
                listener.onBannerAdLoadSuccess();
            }
        });
    }

    public void showAd(Activity activity, ViewGroup container, BannerInteractionListener listener) {
        if (destroyed || unitId == null) {
            return;
        }
        // Draws its unit id as plain text, where the real banner renders the creative served for
        // the unit.
        TextView banner = new TextView(activity);
        banner.setText("ad for " + unitId);
        banner.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onAdClick();
            }
        });
        TextView close = new TextView(activity);
        close.setText("close");
        close.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onAdDismiss();
            }
        });
        container.removeAllViews();
        container.addView(banner);
        container.addView(close);
        listener.onRenderSuccess();
        listener.onAdShow();
    }

    public void destroy() {
        destroyed = true;
    }
}
