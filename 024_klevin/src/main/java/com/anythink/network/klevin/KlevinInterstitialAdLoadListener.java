/*
 * Receives the SDK's interstitial load result and passes it to the owning adapter's mLoadListener.
 */
package com.anythink.network.klevin;

import com.tencent.klevin.ads.ad.InterstitialAd;

final class KlevinInterstitialAdLoadListener implements InterstitialAd.InterstitialAdLoadListener {

    final KlevinATInterstitialAdapter adapter;


    KlevinInterstitialAdLoadListener(KlevinATInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoadError(int code, String msg) {
        if (adapter.mLoadListener != null) {
            adapter.mLoadListener.onAdLoadError(String.valueOf(code), msg);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The ad is stored before onAdCacheLoaded, so isAdReady already sees it when the listener
        // is told.
        adapter.interstitialAd = interstitialAd;
        if (adapter.mLoadListener != null) {
            adapter.mLoadListener.onAdCacheLoaded();
        }
    }
}
