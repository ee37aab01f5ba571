/*
 * Connects a Smaato rewarded interstitial to the mediation framework's custom reward video
 * adapter. loadCustomNetworkAd reads unit_id and payload from serverExtra and fails early on an
 * empty unit id or null context. Otherwise it initializes the SDK through SmATInitManager, and on
 * success startLoad posts the request to the main thread. A single eventListener handles every SDK
 * callback. It stores the loaded ad and sends load outcomes to mLoadListener, and it sends
 * playback, click, close and reward events to mImpressionListener. isAdReady needs both rewardedAd
 * and adLoaded. show registers the listener under a key that destory later removes.
 */
package com.anythink.network.smaato;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.smaato.sdk.core.ad.AdRequestParams;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;

import java.util.Map;

public class SmATRewardAdapter extends CustomRewardVideoAdapter {

    public static final String TAG = SmATRewardAdapter.class.getSimpleName();

    /**
     * Placement id from serverExtra "unit_id". It also prefixes the listener key built in show and
     * destory, and getNetworkPlacementId returns it.
     */
    String unitId;
    /**
     * Optional serverExtra "payload". When it is non-empty, startLoad must derive a unique id from
     * it, or the load ends with an error.
     */
    String payload;

    /**
     * True from onAdLoaded until a new load starts, the TTL expires or destory runs.
     */
    boolean adLoaded;

    /**
     * Assigned only in onAdLoaded and nulled in destory. show, destory and isAdReady all act on
     * it.
     */
    private RewardedInterstitialAd rewardedAd;

    EventListener eventListener = new EventListener() {

        @Override
        public final void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            // Stored before onAdCacheLoaded is called, so a readiness check made inside that
            // callback already succeeds.
            rewardedAd = rewardedInterstitialAd;
            adLoaded = true;
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public final void onAdFailedToLoad(@NonNull RewardedRequestError rewardedRequestError) {
            if (mLoadListener != null) {
                RewardedError rewardedError = rewardedRequestError.getRewardedError();
                // The error code is left empty, and the message is the RewardedError's string
                // form.
                mLoadListener.onAdLoadError("", rewardedError.toString());
            }
        }

        @Override
        public final void onAdError(@NonNull RewardedInterstitialAd rewardedInterstitialAd, @NonNull RewardedError rewardedError) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("", rewardedError.toString());
            }
        }

        @Override
        public final void onAdClosed(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public final void onAdClicked(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public final void onAdStarted(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            if (mImpressionListener != null) {
                // The SDK's start event is what the framework receives as the play start.
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public final void onAdReward(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            if (mImpressionListener != null) {
                // The end-of-play signal is sent before onReward, so the framework sees playback
                // finish before the reward. Each call checks the listener on its own.
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
            if (mImpressionListener != null) {
                mImpressionListener.onReward();
            }
        }

        @Override
        public final void onAdTTLExpired(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            // Only the flag is cleared and the expired ad is kept, so isAdReady turns false until
            // a new load succeeds.
            adLoaded = false;
        }
    };

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras) {
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        payload = ATInitMediation.getStringFromMap(serverExtra, "payload");

        // Rejects before initialization. A null context would also fail at getApplicationContext
        // below.
        if (TextUtils.isEmpty(unitId) || context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "smaato: unit_id or context is empty");
            }
            return;
        }


        // Passes the application context. Loading begins only in onSuccess, and onFail reports the
        // init error as a load error.
        SmATInitManager.getInstance().initSDK(context.getApplicationContext(), serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });
    }

    private void startLoad() {

        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so an ad left over from an earlier load is not reported ready
                // while this request is pending.
                adLoaded = false;
                AdRequestParams.Builder adRequestParamsBuilder = AdRequestParams.builder();

                if (!TextUtils.isEmpty(payload)) {
                    String uniqueId = SmATInitManager.getInstance().createUniqueId(payload);
                    // An empty id stops the attempt, and RewardedInterstitial.loadAd is not
                    // called.
                    if (TextUtils.isEmpty(uniqueId)) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", "sts is load success but uniqueId is create fail");
                        }
                        return;
                    } else {
                        adRequestParamsBuilder.setUBUniqueId(uniqueId);
                    }
                }

                RewardedInterstitial.loadAd(unitId, eventListener, adRequestParamsBuilder.build());
            }
        });
    }

    @Override
    public void show(Activity activity) {

        if (!TextUtils.isEmpty(unitId) && rewardedAd != null) {
            // The key joins the unit id and the ad's hash code with an underscore, for example
            // "abc_12345". destory rebuilds the same key to remove it.
            SmATInitManager.getInstance().addListenerObject(unitId + "_" + rewardedAd.hashCode(), eventListener);
        }

        if (rewardedAd != null) {
            // With no loaded ad, show does nothing and no callback is raised.
            rewardedAd.showAd();
        }
    }

    @Override
    public void destory() {

        if (!TextUtils.isEmpty(unitId) && rewardedAd != null) {
            // Has to come before rewardedAd is nulled, because the key uses its hash code.
            SmATInitManager.getInstance().removeListenerObject(unitId + "_" + rewardedAd.hashCode());
        }
        if (rewardedAd != null) {
            rewardedAd = null;
        }
        adLoaded = false;
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return SmATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return SmATInitManager.getInstance().getNetworkName();
    }


    @Override
    public boolean isAdReady() {
        // An expired or superseded ad keeps rewardedAd non-null, so adLoaded is what makes
        // readiness false.
        if (rewardedAd != null && adLoaded) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return SmATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    public void getBidRequestInfo(final Context applicationContext, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBidRequestInfoListener bidRequestInfoListener) {
        SmATInitManager.getInstance().fetchBidRequestInfo(applicationContext, serverExtra, false, bidRequestInfoListener);
    }
}
