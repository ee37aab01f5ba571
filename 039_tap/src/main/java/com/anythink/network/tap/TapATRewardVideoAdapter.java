/*
 * Bridges a Tap reward video into the mediation framework's custom adapter. A plain load, or a
 * bidding request that sets biddingStarted and then loads, first reads the space id and
 * initialises the SDK through the shared TapATInitManager. On success it posts the actual request
 * to the main thread, and RewardVideoAdLoadListener later fills rewardVideoAd. show attaches a
 * listener that maps playback events to impression callbacks. destory disposes both the ad and the
 * native loader.
 */
package com.anythink.network.tap;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

import java.util.Map;

public class TapATRewardVideoAdapter extends CustomRewardVideoAdapter {
    TapRewardVideoAd rewardVideoAd;
    private TapAdNative adNative;
    /**
     * Shared singleton, also used by RewardVideoAdLoadListener to report the finished load.
     */
    final TapATInitManager initManager = TapATInitManager.getInstance();
    /**
     * Zero means no usable space id, and getNetworkPlacementId reports "0" until a load sets a
     * real one.
     */
    private int spaceId = 0;
    /**
     * Passed by the load listener to the init manager, together with the bidding listener.
     */
    boolean biddingStarted = false;

    @Override
    public void destory() {
        if (rewardVideoAd != null) {
            rewardVideoAd.dispose();
            rewardVideoAd = null;
        }
        if (adNative != null) {
            adNative.dispose();
            adNative = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return String.valueOf(spaceId);
    }

    @Override
    public String getNetworkSDKVersion() {
        return initManager.getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return initManager.getNetworkName();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Set before loading, so the flag is already true when the cached callback fires.
        biddingStarted = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        spaceId = initManager.getSpaceId(serverExtra);
        // Fails early, without starting SDK initialisation, when the server extras yield no usable
        // id.
        if (spaceId == 0) {
            notifyATLoadFail("", "Tap RewardVideoAd spaceId is null or zero. spaceId:" + spaceId);
            return;
        }
        initManager.initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // The SDK request runs on the main thread, whatever thread the init callback
                // arrives on.
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        requestRewardVideoAd(context, localExtra);
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    private void requestRewardVideoAd(Context context, Map<String, Object> localExtra) {
        // A new native loader is created for each request and kept so that destory can dispose it.
        adNative = TapAdManager.get().createAdNative(context);
        adNative.loadRewardVideoAd(initManager.getAdRequest(spaceId, localExtra), new RewardVideoAdLoadListener(this));
    }

    @Override
    public boolean isAdReady() {
        // Ready only after the cached callback has stored the ad; onRewardVideoAdLoad alone does
        // not set it.
        if (rewardVideoAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public void show(Activity activity) {
        if (rewardVideoAd != null) {
            // The interaction listener is attached before showRewardVideoAd, so playback events
            // from this show reach it.
            rewardVideoAd.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    notifyPlayStart();
                }
                @Override
                public void onSkippedVideo() {
                }
                @Override
                public void onAdClose() {
                    notifyAdClosed();
                }
                @Override
                public void onVideoComplete() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayEnd();
                    }
                }
                @Override
                public void onVideoError() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayFailed("", "Tap RewardVideoAd play failed, onVideoError() called.");
                    }
                }
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // The reward is reported only when the SDK verified it.
                    if (mImpressionListener != null && rewardVerify) {
                        mImpressionListener.onReward();
                    }
                }
            });
            rewardVideoAd.showRewardVideoAd(activity);
        } else {
            notifyPlayFail("Tap RewardVideoAd show failed, mTapRewardVideoAd = null.");
        }
    }

    private void notifyPlayFail(String errorMsg) {
        // Dismiss type 99 is recorded before the failure is reported.
        mDismissType = 99;
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayFailed("", errorMsg);
        }
    }

    private void notifyAdClosed() {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdClosed();
        }
    }

    private void notifyPlayStart() {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayStart();
        }
    }
}
