// Stand-in for the Huawei ads SDK: the view that renders a native ad; shown on attach, clicks reach the ad.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdFeedbackListener;

public class NativeView extends FrameLayout {
    private NativeAd nativeAd;
    private AdFeedbackListener feedbackListener;

    public NativeView(Context context) {
        super(context);
    }

    public void setNativeAd(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        TextView title = new TextView(getContext());
        title.setText(nativeAd.getAppInfo().getAppName());
        addView(title);
        setOnClickListener(v -> nativeAd.click());
    }

    public void setAdFeedbackListener(AdFeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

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
