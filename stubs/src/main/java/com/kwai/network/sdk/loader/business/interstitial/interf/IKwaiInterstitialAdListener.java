// Stand-in for the Kwai ads SDK: the events of a shown interstitial; the show failure comes in both error packages.
package com.kwai.network.sdk.loader.business.interstitial.interf;

import com.kwai.network.sdk.constant.KwaiError;

public interface IKwaiInterstitialAdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdPlayComplete();

    default void onAdShowFailed(KwaiError error) {
    }

    default void onAdShowFailed(com.kwai.network.sdk.loader.model.KwaiError error) {
    }
}
