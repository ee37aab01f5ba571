// Stand-in for the Yandex ads SDK: the native ad a load hands out: assets built from its request (title "ad for <unit id>", the image
// sized by the preferable-width/-height parameters); binding fills the bound views, makes them and the container
// clickable for the ad's click, and answers one impression on the main looper. A unit id containing "install" gets
// an app-install ad (call to action "install <unit id>") with media (a video), a rating and an app price; any
// other a content ad without them.
package com.yandex.mobile.ads.nativeads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

class LoadedNativeAd implements NativeAd {
    private final NativeAdRequestConfiguration request;
    private final boolean install;
    private NativeAdEventListener listener;
    private boolean impressed;

    LoadedNativeAd(NativeAdRequestConfiguration request) {
        this.request = request;
        install = request.adUnitId.contains("install");
    }

    @Override
    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public NativeAdType getAdType() {
        return install ? NativeAdType.APP_INSTALL : NativeAdType.CONTENT;
    }

    @Override
    public NativeAdAssets getAdAssets() {
        final String unit = request.adUnitId;
        final String bid = request.biddingData;
        return new NativeAdAssets() {
            public Object getMedia() { return install ? "video for " + unit : null; }
            public String getTitle() { return "ad for " + unit; }
            public String getBody() { return bid != null ? "won bid " + bid : "about " + unit; }
            public String getDomain() { return unit; }
            public String getWarning() { return "warning for " + unit; }
            public NativeAdImage getImage() { return image(); }
            public String getCallToAction() { return (install ? "install " : "open ") + unit; }
            public Float getRating() { return install ? 4.5f : null; }
            public String getSponsored() { return "sponsor of " + unit; }
            public String getPrice() { return install ? "1.99" : null; }
        };
    }

    private NativeAdImage image() {
        String w = request.parameters != null ? request.parameters.get("preferable-width") : null;
        String h = request.parameters != null ? request.parameters.get("preferable-height") : null;
        if (w == null || h == null) {
            return null;
        }
        return new NativeAdImage() {
            public int getWidth() { return Integer.parseInt(w); }
            public int getHeight() { return Integer.parseInt(h); }
        };
    }

    @Override
    public void bindNativeAd(NativeAdViewBinder binder) {
        NativeAdAssets assets = getAdAssets();
        String[] values = {assets.getTitle(), assets.getBody(), assets.getCallToAction(), assets.getSponsored(),
                assets.getDomain(), assets.getWarning()};
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        };
        for (int i = 0; i < binder.texts.length; i++) {
            TextView text = binder.texts[i];
            if (text != null) {
                text.setText(values[i]);
                text.setOnClickListener(click);
            }
        }
        for (View v : binder.others) {
            if (v != null) {
                v.setOnClickListener(click);
            }
        }
        if (binder.adView != null) {
            binder.adView.setOnClickListener(click);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !impressed) {
                impressed = true;
                listener.onImpression(null);
            }
        });
    }
}
