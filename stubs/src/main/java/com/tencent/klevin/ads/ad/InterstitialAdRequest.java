// Stand-in for the Klevin ads SDK: a request for an interstitial ad of one pos id.
package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest {
    final long posId;

    private InterstitialAdRequest(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private long posId;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(posId);
        }
    }
}
