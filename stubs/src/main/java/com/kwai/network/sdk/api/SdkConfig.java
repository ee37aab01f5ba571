// Stand-in for the Kwai ads SDK: the init settings; only the init callback is used.
package com.kwai.network.sdk.api;

import com.kwai.network.sdk.core.KwaiCustomController;

public class SdkConfig {
    public final KwaiInitCallback initCallback;

    private SdkConfig(Builder builder) {
        initCallback = builder.initCallback;
    }

    public static class Builder {
        private KwaiInitCallback initCallback;

        /**
         * Every builder setter but setInitCallback ignores its argument here, unlike the Kwai SDK,
         * whose config keeps these values.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder token(String token) {
            return this;
        }

        public Builder customController(KwaiCustomController controller) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder appDomain(String appDomain) {
            return this;
        }

        public Builder appStoreUrl(String appStoreUrl) {
            return this;
        }

        public Builder setInitCallback(KwaiInitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
