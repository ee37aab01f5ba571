// Stand-in for the Klevin ads SDK: a request for a splash ad of one pos id, at a view size in px.
package com.tencent.klevin.ads.ad;

public class SplashAdRequest {
    final long posId;
    final int timeOut;
    final int width;
    final int height;

    private SplashAdRequest(Builder builder) {
        posId = builder.posId;
        timeOut = builder.timeOut;
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {
        private long posId;
        private int timeOut;
        private int width;
        private int height;

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setViewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
