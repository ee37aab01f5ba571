// Stand-in for the Yandex ads SDK: what a bidder token is asked for: format, parameters and banner size.
package com.yandex.mobile.ads.common;

import com.yandex.mobile.ads.banner.BannerAdSize;

import java.util.Map;

public class BidderTokenRequestConfiguration {
    final AdType adType;
    final Map<String, String> parameters;
    final BannerAdSize bannerAdSize;

    BidderTokenRequestConfiguration(AdType adType, Map<String, String> parameters, BannerAdSize bannerAdSize) {
        this.adType = adType;
        this.parameters = parameters;
        this.bannerAdSize = bannerAdSize;
    }

    public static class Builder {
        private final AdType adType;
        private Map<String, String> parameters;
        private BannerAdSize bannerAdSize;

        public Builder(AdType adType) {
            this.adType = adType;
        }

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder setBannerAdSize(BannerAdSize bannerAdSize) {
            this.bannerAdSize = bannerAdSize;
            return this;
        }

        public BidderTokenRequestConfiguration build() {
            return new BidderTokenRequestConfiguration(adType, parameters, bannerAdSize);
        }
    }
}
