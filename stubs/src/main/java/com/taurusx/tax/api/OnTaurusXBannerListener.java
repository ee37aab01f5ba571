// Stand-in for the TaurusX ads SDK: the banner listener.
package com.taurusx.tax.api;

public interface OnTaurusXBannerListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(TaurusXAdError error);
}
