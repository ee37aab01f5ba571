/*
 * Forwards the display events of one interstitial adapter to that adapter's impression listener.
 * Show, click and close map to the matching mediation calls, and a show failure becomes a video
 * error carrying the Kwai error code as a string and its message. An event is dropped while no
 * impression listener is set, and play completion is ignored.
 */
package com.anythink.network.kwai;

import androidx.annotation.NonNull;

import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.interstitial.interf.IKwaiInterstitialAdListener;

final class KwaiATInterstitialAdListener implements IKwaiInterstitialAdListener {

    final KwaiATInterstitialAdapter adapter;

    KwaiATInterstitialAdListener(KwaiATInterstitialAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onAdShow() {

        if (adapter.mImpressListener != null) {
            adapter.mImpressListener.onInterstitialAdShow();
        }
    }

    @Override
    public void onAdShowFailed(@NonNull KwaiError kwaiError) {

        if (adapter.mImpressListener != null) {
            adapter.mImpressListener.onInterstitialAdVideoError(String.valueOf(kwaiError.getCode()), kwaiError.getMsg());
        }
    }

    @Override
    public void onAdClick() {

        if (adapter.mImpressListener != null) {
            adapter.mImpressListener.onInterstitialAdClicked();
        }
    }

    @Override
    public void onAdClose() {

        if (adapter.mImpressListener != null) {
            adapter.mImpressListener.onInterstitialAdClose();
        }
    }

    @Override
    public void onAdPlayComplete() {
    }
}
