// Stand-in for the Huawei ads SDK: how a native video plays.
package com.huawei.hms.ads;

public class VideoConfiguration {
    final int autoPlayNetwork;

    VideoConfiguration(int autoPlayNetwork) {
        this.autoPlayNetwork = autoPlayNetwork;
    }

    public static class Builder {
        private int autoPlayNetwork;

        public Builder setAutoPlayNetwork(int autoPlayNetwork) {
            this.autoPlayNetwork = autoPlayNetwork;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(autoPlayNetwork);
        }
    }
}
