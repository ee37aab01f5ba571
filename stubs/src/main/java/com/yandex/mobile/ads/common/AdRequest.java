// Stand-in for the Yandex ads SDK: a banner request: the caller's parameters and bidding data.
package com.yandex.mobile.ads.common;

import java.util.Map;

public class AdRequest {
    public final Map<String, String> parameters;
    public final String biddingData;

    AdRequest(Map<String, String> parameters, String biddingData) {
        this.parameters = parameters;
        this.biddingData = biddingData;
    }

    /**
     * The Yandex SDK builder also sets age, gender and location; this stub keeps just two.
     */
    public static class Builder {
        private Map<String, String> parameters;
        private String biddingData;

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(parameters, biddingData);
        }
    }
}
