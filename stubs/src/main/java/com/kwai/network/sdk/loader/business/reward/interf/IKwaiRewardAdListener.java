// Stand-in for the Kwai ads SDK: the events of a shown rewarded ad; the show failure comes in both error packages.
package com.kwai.network.sdk.loader.business.reward.interf;

import com.kwai.network.sdk.constant.KwaiError;

public interface IKwaiRewardAdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdPlayComplete();

    void onRewardEarned();

    default void onAdShowFailed(KwaiError error) {
    }

    default void onAdShowFailed(com.kwai.network.sdk.loader.model.KwaiError error) {
    }
}
