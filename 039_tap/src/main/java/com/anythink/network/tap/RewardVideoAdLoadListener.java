/*
 * Relays the Tap SDK's reward-video load callbacks to the owning TapATRewardVideoAdapter by
 * reading and writing its package-private fields. A load signals that ad data arrived. The cached
 * callback stores the ad and hands completion to the shared init manager. An error or a null ad
 * becomes a load failure.
 */
package com.anythink.network.tap;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

final class RewardVideoAdLoadListener implements TapAdNative.RewardVideoAdListener {
    final TapATRewardVideoAdapter adapter;

    RewardVideoAdLoadListener(TapATRewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRewardVideoAdLoad(TapRewardVideoAd tapRewardVideoAd) {
        if (adapter.mLoadListener != null) {
            adapter.mLoadListener.onAdDataLoaded();
        }

    }

    @Override
    public void onRewardVideoCached(TapRewardVideoAd tapRewardVideoAd) {
        //视频缓存成功回调
        if (tapRewardVideoAd != null) {
            // Storing the ad here is what makes isAdReady return true and lets show play it.
            adapter.rewardVideoAd = tapRewardVideoAd;
            adapter.initManager.handleAdLoadedCallback(adapter.biddingStarted, tapRewardVideoAd.getMediaExtraInfo(), adapter.mBiddingListener, adapter.mLoadListener);
        } else {
            adapter.notifyATLoadFail("", "RewardVideoAd load failed, tapRewardVideoAd = null.");
        }
    }

    @Override
    public void onError(int code, String message) {
        adapter.notifyATLoadFail(String.valueOf(code), message);
    }
}
