// Stand-in for the TaurusX ads SDK: the app-open ad listener.
package com.taurusx.tax.api;

public interface OnTaurusXAppOpenAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShowFailed(TaurusXAdError error);
}
