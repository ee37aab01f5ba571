// Stand-in for the Klevin ads SDK: the init settings that the app hands to KlevinManager.init.
package com.tencent.klevin;

public class KlevinConfig {
    final String appId;

    private KlevinConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder directDownloadNetworkType(int networkType) {
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            return this;
        }

        public Builder customController(KlevinCustomController controller) {
            return this;
        }

        /**
         * In this stub only the app id reaches the built config, and the other builder settings
         * are dropped.
         */
        public KlevinConfig build() {
            return new KlevinConfig(appId);
        }
    }
}
