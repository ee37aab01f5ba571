/*
 * Passes interstitial load outcomes to the adapter. A loaded ad goes to onAdLoaded, which stores
 * and reports it, and a failure calls notifyATLoadFail with the Kwai error code as a string and
 * its message. Load start is ignored.
 */
package com.anythink.network.kwai;

import androidx.annotation.NonNull;

import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAd;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;

final class KwaiATInterstitialLoadListener implements AdLoadListener<KwaiInterstitialAd> {

    final KwaiATInterstitialAdapter adapter;

    KwaiATInterstitialLoadListener(KwaiATInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoadStart(String adRequestId) {

    }

    @Override
    public void onAdLoadSuccess(String adRequestId, @NonNull KwaiInterstitialAd kwaiInterstitialAd) {

        adapter.onAdLoaded(kwaiInterstitialAd);


    }

    @Override
    public void onAdLoadFailed(String adRequestId, @NonNull KwaiError kwaiError) {

        adapter.notifyATLoadFail(String.valueOf(kwaiError.getCode()), kwaiError.getMsg());
    }
}
