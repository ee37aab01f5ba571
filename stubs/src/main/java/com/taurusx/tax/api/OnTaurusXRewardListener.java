// Stand-in for the TaurusX ads SDK: the rewarded ad listener.
package com.taurusx.tax.api;

public interface OnTaurusXRewardListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShowFailed(TaurusXAdError error);

    void onVideoStart();

    void onVideoCompleted();

    void onRewarded(TaurusXRewardedAds.RewardItem rewardItem);

    void onRewardFailed();
}
