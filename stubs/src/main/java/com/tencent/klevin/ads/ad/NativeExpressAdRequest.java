// Stand-in for the Klevin ads SDK: a request for template (native express) ads of one pos id.
package com.tencent.klevin.ads.ad;

public class NativeExpressAdRequest {
    final long posId;
    final int adCount;

    private NativeExpressAdRequest(long posId, int adCount) {
        this.posId = posId;
        this.adCount = adCount;
    }

    public static class Builder {
        private long posId;
        private int adCount = 1;

        /**
         * Mute and the auto-download policy are ignored in this stub; only the pos id and the ad
         * count are kept.
         */
        public Builder setMute(boolean mute) {
            return this;
        }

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

        public NativeExpressAdRequest build() {
            return new NativeExpressAdRequest(posId, adCount);
        }
    }
}
