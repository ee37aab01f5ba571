/*
 * Loads and shows a Kwai rewarded video ad for the mediation framework. loadCustomNetworkAd reads
 * the placement id and bid floor, waits on the shared init manager, and on success builds a reward
 * loader with a load listener and a display listener. startBiddingRequest uses the same path with
 * biddingRequest set, so the loaded ad is reported as a bid. The loaded ad is kept in rewardAd for
 * isAdReady and show, SDK events, including the earned reward, are forwarded to
 * mImpressionListener, and destory releases the loader.
 */
package com.anythink.network.kwai;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAd;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdConfig;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdRequest;
import com.kwai.network.sdk.loader.business.reward.interf.IKwaiRewardAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;
import com.kwai.network.sdk.loader.model.KwaiError;

import java.util.Map;

public class KwaiATRewardedVideoAdapter extends CustomRewardVideoAdapter{

    private String placementId;
    /**
     * Sent with the request only for bidding loads and only when greater than zero.
     */
    private double bidFloor;
    /**
     * Set by startBiddingRequest and never cleared. It chooses between the bidding listener and
     * the load listener when the ad arrives.
     */
    boolean biddingRequest;
    /**
     * Assigned in the load-success callback and read by show and isAdReady.
     */
    KwaiRewardAd rewardAd;
    /**
     * Kept so that destory can release the SDK loader.
     */
    private IKwaiAdLoader<KwaiRewardAdRequest> adLoader;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Set before loading so that the shared path treats this as a bid.
        biddingRequest = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        // true only signals that the bidding load started. The price arrives later through the
        // bidding listener.
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        placementId = KwaiATInitManager.getStringFromMap(serverExtra, KwaiATInitManager.TAG_ID_KEY);
        bidFloor = KwaiATInitManager.getDoubleFromMap(serverExtra, "bid_floor");
        // An empty placement fails right away, without starting the SDK.
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", "tagId is null or empty.");
            return;
        }
        // The callback runs at once when the SDK is already initialized. Otherwise it runs when
        // the shared attempt finishes.
        KwaiATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadRewardAd(serverExtra);
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    @Override
    public void destory() {
        if (adLoader != null) {
            // Releasing the loader and dropping the ad leaves isAdReady false until the next load.
            adLoader.release();
            adLoader = null;
        }
        if (rewardAd != null) {
            rewardAd = null;
        }
    }

    @Override
    public boolean isAdReady() {
        // True only if an ad is stored and the SDK still reports it as ready.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KwaiATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return KwaiATInitManager.getInstance().getNetworkName();
    }

    @Override
    public void show(Activity activity) {
        if (rewardAd != null) {
            // An exception from the SDK during show becomes a play-failed event for the listener.
            try {
                rewardAd.show(activity);
            } catch (Throwable e) {
                String errorMsg = "show failed: " + e.getMessage();
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed("", errorMsg);
                }
            }
        } else {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("", "RewardVideo Ad is not ready.");
            }
        }
    }

    private void loadRewardAd(final Map<String, Object> serverExtra) {
        KwaiAdLoaderManager kwaiAdLoaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        // A null loader manager after initialization is reported as a load failure.
        if (kwaiAdLoaderManager == null) {
            notifyATLoadFail("", "Initialization failed or the SDK was not initialized, and the obtained loaderManager was empty.");
            return;
        }
        KwaiRewardAdConfig adConfig = new KwaiRewardAdConfig.Builder(new AdLoadListener<KwaiRewardAd>() {
            @Override
            public void onAdLoadStart(String trackId) {
            }

            @Override
            public void onAdLoadSuccess(String trackId, KwaiRewardAd kwaiRewardAd) {
                // The ad is stored before the result is reported, so a listener that calls show
                // right away finds it.
                rewardAd = kwaiRewardAd;
                KwaiATInitManager.getInstance().notifyAdLoadSuccess(biddingRequest, kwaiRewardAd, mLoadListener, mBiddingListener);
            }

            @Override
            public void onAdLoadFailed(String trackId, KwaiError kwaiError) {
                notifyATLoadFail(kwaiError.getCode() + "", kwaiError.getMsg());
            }
        }).withKwaiRewardAdListener(new IKwaiRewardAdListener() {
            @Override
            public void onAdShow() {
                if (mImpressionListener != null) {
                    // The SDK show event marks the start of playback.
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdShowFailed(KwaiError kwaiError) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed(kwaiError.getCode() + "", kwaiError.getMsg());
                }
            }

            @Override
            public void onAdClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdPlayComplete() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onRewardEarned() {
                if (mImpressionListener != null) {
                    // Reported on its own SDK callback, separate from play completion.
                    mImpressionListener.onReward();
                }
            }
        }).build();

        // Built per load. Keeping it in the field lets destory release it.
        adLoader = kwaiAdLoaderManager.buildRewardAdLoader(adConfig);

        KwaiRewardAdRequest kwaiRewardAdRequest = new KwaiRewardAdRequest(placementId);

        // For example, a floor of 1.2 on a bidding load adds bidfloor "1.2" with currency "USD".
        if (biddingRequest && bidFloor > 0) {
            kwaiRewardAdRequest.extParams.put("bidfloor", String.valueOf(bidFloor));
            kwaiRewardAdRequest.extParams.put("bidfloorcur", "USD");
        }

        // Set directly so that the flag is present even when serverExtra is null, because
        // addMediationInfo then adds nothing.
        kwaiRewardAdRequest.extParams.put("knMediationType", "2");

        // Adds the mediation request id as JSON when the server extras carry one, then the request
        // is sent.
        KwaiATInitManager.addMediationInfo(kwaiRewardAdRequest.extParams, serverExtra);
        adLoader.loadAd(kwaiRewardAdRequest);
    }
}
