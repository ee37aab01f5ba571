/*
 * Adapts a Kwai rewarded-video ad to the mediation framework's rewarded-video adapter contract. A
 * load, started directly or through startBiddingRequest, reads the placement id and floor from
 * serverExtras and initializes the SDK through KwaiATInitManager. It then builds a loader whose
 * listener stores the loaded ad in rewardAd and reports success through the init manager. show
 * plays that stored ad, and the SDK's playback callbacks are forwarded to mImpressionListener.
 * isBidding decides both how success is reported and whether floor parameters go on the request,
 * and destory releases the loader and drops the ad.
 */
package com.anythink.network.kwai;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAd;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdConfig;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdRequest;
import com.kwai.network.sdk.loader.business.reward.interf.IKwaiRewardAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;

import java.util.Map;

public class KwaiATRewardedVideoAdapter extends CustomRewardVideoAdapter {

    private String placementId;

    private IKwaiAdLoader<KwaiRewardAdRequest> rewardAdLoader;
    /**
     * Set only by startBiddingRequest and never reset here; it gates the floor parameters and is
     * passed to notifyAdLoadSuccess to choose how success is reported.
     */
    boolean isBidding;
    KwaiRewardAd rewardAd;
    /**
     * Read from the "bid_floor" server extra; a value of zero or below means no floor is sent.
     */
    private double bidFloor;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Must be set before loading, because loadRewardAd reads it when it builds the request.
        isBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        // Returns true as soon as the load has started; the outcome arrives later through the load
        // listener callbacks.
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        placementId = KwaiATInitManager.getStringFromMap(serverExtras, "tagid");
        bidFloor = KwaiATInitManager.getDoubleFromMap(serverExtras, "bid_floor");

        // Stops before SDK init, so no loader is built for an empty tag id.
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", "tagId is null or empty.");
            return;
        }

        // loadRewardAd runs only after init succeeds; an init failure is reported as a load
        // failure with an empty error code.
        KwaiATInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadRewardAd();
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    @Override
    public void destory() {
        // Releases the loader and nulls it, so a second call does nothing.
        if (rewardAdLoader != null) {
            rewardAdLoader.release();
            rewardAdLoader = null;
        }
        if (rewardAd != null) {
            rewardAd = null;
        }
    }

    @Override
    public boolean isAdReady() {
        // Both checks are needed, because a stored ad can still report that it is not ready.
        if (rewardAd != null && rewardAd.isReady()) {
            return true;
        }
        return false;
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
            // Any throwable from the SDK's show call is turned into a play-failed event instead of
            // propagating to the caller.
            try {
                rewardAd.show(activity);
            } catch (Throwable throwable) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed("", "show failed: " + throwable.getMessage());
                }
            }
        } else {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("", "RewardVideo Ad is not ready.");
            }
        }
    }


    private void loadRewardAd() {
        KwaiAdLoaderManager loaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        // A null manager means the SDK cannot serve ads; the else branch reports this as a load
        // failure.
        if (loaderManager != null) {
            KwaiRewardAdConfig kwaiRewardAdConfig = new KwaiRewardAdConfig.Builder(new AdLoadListener<KwaiRewardAd>() {
                @Override
                public void onAdLoadStart(@Nullable String adUnitId) {
                }

                @Override
                public void onAdLoadSuccess(@Nullable String adUnitId, @NonNull KwaiRewardAd data) {
                    // Stored before notifying, so isAdReady and show already see the ad when the
                    // framework reacts to the success.
                    rewardAd = data;
                    KwaiATInitManager.getInstance().notifyAdLoadSuccess(isBidding, data, mLoadListener, mBiddingListener);
                }

                @Override
                public void onAdLoadFailed(@Nullable String adUnitId, @NonNull KwaiError error) {
                    notifyATLoadFail(String.valueOf(error.getCode()), error.getMsg());
                }

            }).withKwaiRewardAdListener(new IKwaiRewardAdListener() {
                @Override
                public void onRewardEarned() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onReward();
                    }
                }

                @Override
                public void onAdShow() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayStart();
                    }
                }

                @Override
                public void onAdShowFailed(@NonNull KwaiError kwaiError) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayFailed(String.valueOf(kwaiError.getCode()), kwaiError.getMsg());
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
            }).build();

            // Kept in a field so destory can release it later.
            rewardAdLoader = loaderManager.buildRewardAdLoader(kwaiRewardAdConfig);


            KwaiRewardAdRequest kwaiRewardAdRequest = new KwaiRewardAdRequest(placementId);

            // For example, a bidding load with bidFloor 0.5 adds "bidfloor"="0.5" and
            // "bidfloorcur"="USD", while a non-bidding load or a floor of 0 adds neither.
            if (isBidding && bidFloor > 0) {
                kwaiRewardAdRequest.extParams.put("bidfloor", String.valueOf(bidFloor));
                kwaiRewardAdRequest.extParams.put("bidfloorcur", "USD");
            }

            // Added to every request, whether or not it is a bidding load.
            kwaiRewardAdRequest.extParams.put("knMediationType", "2");
            rewardAdLoader.loadAd(kwaiRewardAdRequest);

        } else {
            notifyATLoadFail("", "Initialization failed or the SDK was not initialized, and the obtained loaderManager was empty.");
        }
    }

}
