// Stand-in for the Yandex ads SDK: a native request: unit id, parameters, bidding data.
package com.yandex.mobile.ads.nativeads;

import java.util.Map;

public class NativeAdRequestConfiguration {
    public final String adUnitId;
    public final Map<String, String> parameters;
    public final String biddingData;

    NativeAdRequestConfiguration(String adUnitId, Map<String, String> parameters, String biddingData) {
        this.adUnitId = adUnitId;
        this.parameters = parameters;
        this.biddingData = biddingData;
    }

    public static class Builder {
        private final String adUnitId;
        private Map<String, String> parameters;
        private String biddingData;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        /**
         * The flag is ignored in this stub; in the Yandex SDK it decides whether the ad's images
         * load by themselves.
         */
        public Builder setShouldLoadImagesAutomatically(boolean load) {
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(adUnitId, parameters, biddingData);
        }
    }
}
