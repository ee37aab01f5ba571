// Stand-in for the Klevin ads SDK: a request for self-rendered native ads of one pos id.
package com.tencent.klevin.ads.ad;

public class NativeAdRequest {
    final long posId;
    final int adCount;

    private NativeAdRequest(long posId, int adCount) {
        this.posId = posId;
        this.adCount = adCount;
    }

    public static class Builder {
        private long posId;
        private int adCount = 1;

        public Builder setAutoDownloadPolicy(int policy) {
            return this;
        }

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(posId, adCount);
        }
    }
}
