// Stand-in for the Yandex ads SDK: which of the app's views show which asset.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdViewBinder {
    final NativeAdView adView;
    final TextView[] texts;
    final View[] others;

    NativeAdViewBinder(Builder b) {
        adView = b.adView;
        texts = new TextView[]{b.title, b.body, b.callToAction, b.sponsored, b.domain, b.warning};
        others = new View[]{b.icon, b.media};
    }

    /**
     * The Yandex SDK builder also takes age, favicon, feedback, image, price, rating and
     * review-count views; this stub has none of them.
     */
    public static class Builder {
        private final NativeAdView adView;
        private TextView title, body, callToAction, sponsored, domain, warning;
        private ImageView icon;
        private MediaView media;

        public Builder(NativeAdView adView) {
            this.adView = adView;
        }

        public Builder setTitleView(TextView v) {
            title = v;
            return this;
        }

        public Builder setIconView(ImageView v) {
            icon = v;
            return this;
        }

        public Builder setBodyView(TextView v) {
            body = v;
            return this;
        }

        public Builder setCallToActionView(TextView v) {
            callToAction = v;
            return this;
        }

        public Builder setSponsoredView(TextView v) {
            sponsored = v;
            return this;
        }

        public Builder setMediaView(MediaView v) {
            media = v;
            return this;
        }

        public Builder setDomainView(TextView v) {
            domain = v;
            return this;
        }

        public Builder setWarningView(TextView v) {
            warning = v;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
