// Stand-in for the TaurusX ads SDK: a native ad with assets built from its unit id; registered or shown views report the
// impression when on screen and the click when tapped.
package com.taurusx.tax.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TaurusXNativeAds extends TaurusXAd<OnTaurusXNativeListener> {
    public TaurusXNativeAds(Context context) {
    }

    public void loadNative() {
        load("");
    }

    public void loadNativeFromBid(String payload) {
        load(payload);
    }

    public String getTitle() {
        return describe();
    }

    public String getDesc() {
        return "description of " + describe();
    }

    /**
     * This stub always gives this fixed call-to-action text, whereas the SDK returns the one
     * served with the ad.
     */
    public String getCallToAction() {
        return "Open";
    }

    public String getIconUrl() {
        return "icon of " + describe();
    }

    public void registerViewForInteraction(ViewGroup root, ImageView iconView, MediaView mediaView, List<View> clickViews) {
        if (mediaView != null) {
            // This stub fills the media view with a plain text, not the ad's image or video.
            TextView media = new TextView(mediaView.getContext());
            media.setText("media of " + describe());
            mediaView.addView(media);
        }
        for (View view : clickViews) {
            view.setOnClickListener(v -> clicked());
        }
        root.post(this::impressed);
    }

    public void showNative(Context context, ViewGroup container) {
        TextView view = new TextView(context);
        view.setText(describe());
        view.setOnClickListener(v -> clicked());
        container.addView(view);
        view.post(this::impressed);
    }

    private void clicked() {
        if (listener != null && !destroyed) {
            listener.onClicked();
        }
    }

    private void impressed() {
        if (listener != null && !destroyed) {
            listener.onImpression();
        }
    }

    @Override
    void loaded(OnTaurusXNativeListener listener) {
        listener.onAdLoaded(this);
    }

    @Override
    void failed(OnTaurusXNativeListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }
}
