// Stand-in for the Smaato ads SDK: why an interstitial failed.
package com.smaato.sdk.interstitial;

public enum InterstitialError {
    INVALID_REQUEST, NO_AD_AVAILABLE
}
