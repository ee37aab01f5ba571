// Stand-in for the TaurusX ads SDK: a banner; its view reports shown when put on screen, clicked when tapped,
// and closed when its close control is tapped.
package com.taurusx.tax.api;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taurusx.tax.core.AdSize;

public class TaurusXBannerAds extends TaurusXAd<OnTaurusXBannerListener> {
    private final Activity activity;
    private AdSize adSize;
    private LinearLayout adView;

    public TaurusXBannerAds(Activity activity) {
        this.activity = activity;
    }

    public void setAutoRefresh(boolean autoRefresh) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadBanner() {
        load("");
    }

    public void loadBannerFromBid(String payload) {
        load(payload);
    }

    public View getAdView() {
        return adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        adView = null;
    }

    @Override
    void loaded(OnTaurusXBannerListener listener) {
        // Unlike the real SDK, which renders the fetched banner content, this stub builds the
        // banner view locally from two text views: one describing the unit, payload and size, and
        // one "close" control.
        adView = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setText(describe() + " " + adSize);
        TextView close = new TextView(activity);
        close.setText("close");
        adView.addView(text);
        adView.addView(close);
        adView.setOnClickListener(v -> {
            if (this.listener != null && !destroyed) {
                this.listener.onAdClicked();
            }
        });
        close.setOnClickListener(v -> {
            if (this.listener != null && !destroyed) {
                this.listener.onAdClosed();
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (TaurusXBannerAds.this.listener != null && !destroyed) {
                    TaurusXBannerAds.this.listener.onAdShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        listener.onAdLoaded();
    }

    @Override
    void failed(OnTaurusXBannerListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }
}
