// Stand-in for the TaurusX ads SDK: a rewarded ad; a show answers shown, video start, a click on its view clicked,
// then video completed, rewarded, closed.
package com.taurusx.tax.api;

import android.content.Context;
import android.util.Log;

public class TaurusXRewardedAds extends TaurusXAd<OnTaurusXRewardListener> {
    public static class RewardItem {
    }

    private String customData;

    public TaurusXRewardedAds(Context context) {
        this.context = context;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /**
     * Ignored in this stub, unlike the SDK, which mutes the rewarded video's sound.
     */
    public void setMute(boolean mute) {
    }

    public void loadReward() {
        load("");
    }

    public void loadRewardFromBid(String payload) {
        load(payload);
    }

    public void showReward() {
        show();
    }

    @Override
    void loaded(OnTaurusXRewardListener listener) {
        listener.onAdLoaded();
    }

    @Override
    void failed(OnTaurusXRewardListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }

    @Override
    void showFailed(OnTaurusXRewardListener listener, TaurusXAdError error) {
        listener.onAdShowFailed(error);
    }

    @Override
    void shown(OnTaurusXRewardListener listener) {
        listener.onAdShown();
        listener.onVideoStart();
    }

    @Override
    void clicked(OnTaurusXRewardListener listener) {
        listener.onAdClicked();
    }

    @Override
    void closed(OnTaurusXRewardListener listener) {
        // Each close in this stub reports the video completed and a reward, however little of the
        // ad was watched.
        listener.onVideoCompleted();
        Log.i("TaurusXRewardedAds", "rewarded, custom data " + customData);
        listener.onRewarded(new RewardItem());
        listener.onAdClosed();
    }
}
