// Stand-in for the TaurusX ads SDK: the interstitial listener.
package com.taurusx.tax.api;

public interface OnTaurusXInterstitialListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShowFailed(TaurusXAdError error);
}
