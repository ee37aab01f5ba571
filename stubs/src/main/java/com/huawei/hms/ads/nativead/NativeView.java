// Stand-in for the Huawei ads SDK: the view that renders a native ad; shown on attach, clicks reach the ad, and its
// close control reports a dislike.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdFeedbackListener;

public class NativeView extends LinearLayout {
    private NativeAd nativeAd;
    private AdFeedbackListener feedbackListener;

    public NativeView(Context context) {
        super(context);
    }

    public void setNativeAd(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        TextView title = new TextView(getContext());
        title.setText(nativeAd.getAppInfo().getAppName());
        TextView close = new TextView(getContext());
        close.setText("close");
        close.setOnClickListener(v -> {
            if (feedbackListener != null) {
                feedbackListener.onAdDisliked();
            }
        });
        addView(title);
        addView(close);
        setOnClickListener(v -> nativeAd.click());
    }

    public void setAdFeedbackListener(AdFeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    /**
     * Impression is counted on attach here, with no visibility check, while the real SDK tracks
     * when the ad is seen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.impression();
        }
    }

    public void destroy() {
        setOnClickListener(null);
        nativeAd = null;
        feedbackListener = null;
    }
}
