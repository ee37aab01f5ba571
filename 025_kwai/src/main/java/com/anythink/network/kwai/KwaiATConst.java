/*
 * Holds the error messages that the Kwai adapter and init manager report when a placement id is
 * empty, when the loader manager or loaded ad is missing, or when an ad is shown before it is
 * ready, plus the network id constants.
 */
package com.anythink.network.kwai;

public class KwaiATConst {

    public static class ErrorMsg {
        public static final String TAG_ID_ILLEGAL = "tagId is null or empty.";
        public static final String GET_LOADER_FAILED ="Initialization failed or the SDK was not initialized, and the obtained loaderManager was empty.";
        public static final String GET_KWAI_AD_FAILED ="kwaiFullScreenAd is null.";
        public static final String SHOW_INTERSTITIAL_AD_FAILED = "Interstitial Ad is not ready.";
        public static final String SHOW_REWARD_AD_FAILED = "RewardVideo Ad is not ready.";

    }

    public static class DEBUGGER_CONFIG {
        public static final int KWAI_NETWORK = 77;
    }

    public static final int NETWORK_FIRM_ID = 77;
}
