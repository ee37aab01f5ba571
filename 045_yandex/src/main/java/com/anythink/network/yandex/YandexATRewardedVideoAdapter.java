/*
 * Connects a mediation rewarded-video slot to the Yandex rewarded SDK, with the same load, show
 * and teardown steps as the interstitial adapter. loadCustomNetworkAd reads the unit id and
 * payload and waits for YandexATInitManager to initialise the SDK. It then builds a
 * RewardedAdLoader whose callback stores the ad and sets adLoaded. show clears that flag and
 * attaches eventListener, which maps Yandex events to mImpressionListener; an earned reward
 * reports both play end and reward. getBidRequestInfo fetches a bidder token for the rewarded
 * format.
 */
package com.anythink.network.yandex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.util.Map;

public class YandexATRewardedVideoAdapter extends CustomRewardVideoAdapter {

    private static final String TAG = "YandexATRewardedVideoAdapter";
    /**
     * Created only after SDK init succeeds and set back to null by destory, together with
     * rewardedAd.
     */
    RewardedAdLoader rewardedLoader;
    RewardedAd rewardedAd;
    private String payload = "";

    String adUnitId = "";
    /**
     * Written by the load callback and read by isAdReady; volatile makes the write visible across
     * threads. show clears it after the ad's single use.
     */
    private volatile boolean adLoaded;
    /**
     * After the first impression sets this, later impressions on this adapter instance do not
     * report a play start again.
     */
    boolean impressionReported = false;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        final Context appContext = context.getApplicationContext();
        adUnitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");

        // An empty unit id ends the load with an empty error code before the SDK is touched.
        if (TextUtils.isEmpty(adUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", " adunitid is empty");
            }
            return;
        }

        payload = ATInitMediation.getStringFromMap(serverExtra, "payload");

        // Loading starts only in the init success callback. An init failure is forwarded unchanged
        // as a load error with an empty code.
        YandexATInitManager.getInstance().initSDK(appContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    rewardedLoader = new RewardedAdLoader(appContext);
                    rewardedLoader.setAdLoadListener(new RewardedAdLoadListener() {
                        @Override
                        public void onAdLoaded(@NonNull final RewardedAd loadedRewardedAd) {
                            // The flag and the ad are both set before onAdCacheLoaded, so
                            // isAdReady already returns true when the mediation layer is told.
                            adLoaded = true;
                            rewardedAd = loadedRewardedAd;
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {

                            if (mLoadListener != null) {
                                // The SDK's numeric code is sent as a string; for example, code 2
                                // becomes "2".
                                mLoadListener.onAdLoadError(adRequestError.getCode() + "", adRequestError.getDescription());
                            }
                        }
                    });

                    rewardedLoader.loadAd(YandexATInitManager.getInstance().buildAdRequestConfiguration(adUnitId, payload));
                } catch (Throwable e) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Yandex error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // Returns true after onAdLoaded. After show it returns false, because adLoaded is cleared
        // even though rewardedAd is still held.
        return !(rewardedAd == null || !adLoaded);
    }

    @Override
    public void show(Activity activity) {
        // This is cleared before the null check, so show always ends readiness, even with no ad
        // present.
        adLoaded = false;
        if (rewardedAd != null) {
            // The event listener is attached only when showing, so playback events reach
            // mImpressionListener from here on.
            rewardedAd.setAdEventListener(eventListener);
            rewardedAd.show(activity);
        }
    }

    @Override
    public void destory() {
        // Nothing is released until a load has started. The clean-up itself runs on the main
        // thread.
        if (rewardedAd == null && rewardedLoader == null) {
            return;
        }
        // The references are dropped in a posted task, so they may still be set when destory
        // returns.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedLoader != null) {
                    rewardedLoader.setAdLoadListener(null);
                    rewardedLoader = null;
                }
                if (rewardedAd != null) {
                    rewardedAd.setAdEventListener(null);
                    rewardedAd = null;
                }
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return YandexATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public String getNetworkPlacementId() {
        return adUnitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return YandexATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return YandexATInitManager.getInstance().getNetworkName();
    }

    @Override
    public void getBidRequestInfo(Context applicationContext, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBidRequestInfoListener bidRequestInfoListener) {
        // Records the unit id so getNetworkPlacementId has a value during bidding, before any
        // load.
        adUnitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        YandexATInitManager.getInstance().loadBidderToken(applicationContext, serverExtra, localExtra, YandexATInitManager.REWARD_VIDEO_TYPE, bidRequestInfoListener);
    }

    /**
     * One listener instance is shared by every show. onAdShown reports nothing; play start is
     * reported from onAdImpression.
     */
    RewardedAdEventListener eventListener = new RewardedAdEventListener() {

        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdFailedToShow(@NonNull AdError adError) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("", adError.getDescription());
            }
        }

        @Override
        public void onAdDismissed() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }


        @Override
        public void onRewarded(Reward reward) {
            // A reward reports play end first and then the reward, each checked separately against
            // the listener.
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
            if (mImpressionListener != null) {
                mImpressionListener.onReward();
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onAdImpression(@Nullable ImpressionData impressionData) {
            if (mImpressionListener != null && !impressionReported) {
                impressionReported = true;
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }
    };
}
