// Stand-in for the Mimo ads SDK: a template ad that draws a title (click) and a close button (dismiss) into the given container.
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TemplateAd {
    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String msg);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int code, String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId;
    private boolean destroyed;

    public void load(String unitId, TemplateAdLoadListener listener) {
        this.unitId = unitId;
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadFailed(-1, "empty unit id");
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        if (destroyed || unitId == null) {
            return;
        }
        // Builds plain text views from the unit id, where the real template ad renders the
        // creative it was served.
        LinearLayout template = new LinearLayout(container.getContext());
        TextView title = new TextView(container.getContext());
        title.setText("ad for " + unitId);
        title.setOnClickListener(v -> listener.onAdClick());
        TextView close = new TextView(container.getContext());
        close.setText("close");
        close.setOnClickListener(v -> listener.onAdDismissed());
        template.addView(title);
        template.addView(close);
        container.removeAllViews();
        container.addView(template);
        listener.onAdShow();
    }

    public void destroy() {
        destroyed = true;
    }
}
