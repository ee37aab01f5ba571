/*
 * Relays HyBid rewarded ad callbacks to the adapter. Load success and failure go to the init
 * manager with the adapter's bidding flag and listeners. Open, close, click and reward events go
 * to the adapter's impression listener when one is set.
 */
package com.anythink.network.pubnative;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;

final class RewardedAdListener implements HyBidRewardedAd.Listener {

    final PubNativeATRewardVideoAdapter adapter;

    RewardedAdListener(PubNativeATRewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Bid points and creative id come from the adapter's current rewardedAd field rather than a
     * reference held here.
     */
    @Override
    public void onRewardedLoaded() {
        //when this is called, this ad is ready to be shown.
        PubNativeATInitManager.getInstance().onAdLoadSuccessCalled(adapter.biddingRequested, adapter.mBiddingListener, adapter.mLoadListener,
                adapter.rewardedAd.getBidPoints(), adapter.rewardedAd.getCreativeId());
    }

    @Override
    public void onRewardedLoadFailed(Throwable throwable) {
        //when this is called, an error occurred
        PubNativeATInitManager.getInstance().onAdLoadErrorCalled(adapter.biddingRequested, adapter.mBiddingListener, adapter.mLoadListener, throwable.getMessage());
    }

    @Override
    public void onRewardedOpened() {
        //call when ad becomes visible.
        if (adapter.mImpressionListener != null) {
            // The framework has no separate open event, so opening is reported as the start of
            // video play.
            adapter.mImpressionListener.onRewardedVideoAdPlayStart();
        }
    }

    @Override
    public void onRewardedClosed() {
        //call when ad is dismissed.
        if (adapter.mImpressionListener != null) {
            adapter.mImpressionListener.onRewardedVideoAdClosed();
        }
    }

    @Override
    public void onRewardedClick() {
        //call when ad is clicked.
        if (adapter.mImpressionListener != null) {
            // A click is reported as a click during play, even though the SDK event is not tied to
            // playback.
            adapter.mImpressionListener.onRewardedVideoAdPlayClicked();
        }
    }

    @Override
    public void onReward() {
        // With no impression listener set, the reward event is dropped.
        if (adapter.mImpressionListener != null) {
            // End of play is reported before the reward, so the framework sees playback finish
            // first.
            adapter.mImpressionListener.onRewardedVideoAdPlayEnd();
            adapter.mImpressionListener.onReward();
        }
    }
}
