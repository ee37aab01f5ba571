// Stand-in for the Yandex ads SDK: a banner view; a load fills it on the main looper with a text naming its unit, size and bid (an empty
// unit id fails), a click on it is the ad's click, and its impression comes once it is loaded and on screen.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean impressed;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailedToLoad(new AdRequestError(2, "ad unit id is empty"));
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("ad for " + adUnitId + (adSize != null ? " " + adSize.getWidth() + "x" + adSize.getHeight() : "")
                    + (request.biddingData != null ? " bid " + request.biddingData : ""));
            removeAllViews();
            addView(text);
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            loaded = true;
            listener.onAdLoaded();
            impress();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (loaded && !impressed && isAttachedToWindow() && listener != null) {
            impressed = true;
            listener.onImpression(null);
        }
    }

    public void destroy() {
        listener = null;
        loaded = false;
        removeAllViews();
        setOnClickListener(null);
    }
}
