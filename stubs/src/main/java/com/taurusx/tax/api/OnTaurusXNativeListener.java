// Stand-in for the TaurusX ads SDK: the native ad listener.
package com.taurusx.tax.api;

public interface OnTaurusXNativeListener {
    void onAdLoaded(TaurusXNativeAds nativeAds);

    void onAdFailedToLoad(TaurusXAdError error);

    void onClicked();

    void onImpression();
}
