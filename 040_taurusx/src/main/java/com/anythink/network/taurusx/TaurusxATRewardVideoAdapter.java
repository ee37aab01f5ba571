/*
 * Adapts TaurusX rewarded video ads to the mediation rewarded-video contract. loadCustomNetworkAd
 * reads the placement id and mute flag and has the shared init manager start the SDK. On success,
 * startLoad creates a TaurusXRewardedAds, passes any custom user data, wires SDK events to load,
 * impression and reward callbacks, and loads either normally or from a bid payload. The
 * rewardedAds field links load, isAdReady, show and destory, so showing without a loaded ad object
 * reports a play failure instead.
 */
package com.anythink.network.taurusx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.taurusx.tax.api.OnTaurusXRewardListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXRewardedAds;

import java.util.Map;

/**
 * Taurusx rewarded video adapter.
 */

public class TaurusxATRewardVideoAdapter extends CustomRewardVideoAdapter {
    // The adunitid
    private String placementId;

    /**
     * True only when video_muted in the server map equals 1; any other integer leaves sound on.
     */
    private boolean videoMuted;

    /**
     * Created on each load that passes validation and set to null by destory.
     */
    private TaurusXRewardedAds rewardedAds;

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBidRequestInfoListener atBidRequestInfoListener) {
        // Bid request info comes from the shared init manager; nothing is stored here.
        TaurusxATInitManager.getInstance().requestBidInfo(context, serviceExtras, atBidRequestInfoListener, false);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Read before init so that startLoad, called from the success callback, has the placement
        // id and mute flag.
        readConfig(serverExtra);

        TaurusxATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context, serverExtra);
            }

            @Override
            public void onFail(String msg) {
                // Init failures have no code, so an empty code string is sent with the manager's
                // message.
                notifyATLoadFail("", msg);
            }
        });
    }

    @Override
    public void destory() {
        if (rewardedAds != null) {
            // Clearing the listener stops later SDK events from reaching the mediation listeners
            // once the adapter is torn down.
            rewardedAds.setListener(null);
            rewardedAds = null;
        }
    }

    @Override
    public boolean isAdReady() {
        // False before loading and after destory; otherwise it mirrors the SDK's readiness.
        return null != rewardedAds && rewardedAds.isReady();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return TaurusxATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return TaurusxATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean setUserDataConsent(Context context, final boolean isConsent, boolean isEUTraffic) {
        return TaurusxATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    private void readConfig(Map<String, Object> serverExtra) {
        placementId = TaurusxATInitManager.getStringFromMap(serverExtra, "placement_id");
        videoMuted = TaurusxATInitManager.getIntFromMap(serverExtra, "video_muted") == 1;
    }

    /**
     * An empty result means valid; any text is the failure message passed to notifyATLoadFail.
     */
    private String validatePlacement() {
        String validateResult = "";
        if (TextUtils.isEmpty(placementId)) {
            validateResult = "placementId is null or empty";
        }
        return validateResult;
    }

    private void startLoad(Context context, Map<String, Object> serverExtra) {
        String validateResult = validatePlacement();
        // With no usable placement id, the load fails at once and no SDK object is built.
        if (!TextUtils.isEmpty(validateResult)) {
            notifyATLoadFail("", validateResult);
            return;
        }

        rewardedAds = new TaurusXRewardedAds(context);

        // Custom data is set only when mUserData has text, so a null or empty value is never
        // passed to the SDK.
        if (!TextUtils.isEmpty(mUserData)) {
            rewardedAds.setCustomData(mUserData);
        }

        rewardedAds.setAdUnitId(placementId);
        rewardedAds.setMute(videoMuted);
        // SDK events become mediation calls: shown becomes play start, video completed becomes
        // play end, rewarded becomes onReward, and reward failure becomes onRewardFailed.
        // onVideoStart is left empty, because play start is already sent from onAdShown.
        rewardedAds.setListener(new OnTaurusXRewardListener() {

            @Override
            public void onAdLoaded() {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdShown() { // ShowSuccess
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError error) {
                // A missing error object still yields a load failure, with an empty code and a
                // fixed message.
                if (error != null) {
                    notifyATLoadFail(String.valueOf(error.getCode()), error.getMessage());
                } else {
                    notifyATLoadFail("", "onAdFailedToLoad() >>> called");
                }
            }

            @Override
            public void onAdShowFailed(TaurusXAdError error) {
                // Show failures are reported as play failures on the impression listener, not
                // through the load path.
                if (error != null) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayFailed(String.valueOf(error.getCode()), error.getMessage());
                    }
                } else {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayFailed("", "onAdShowFailed() >>> called");
                    }
                }
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoCompleted() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onRewarded(TaurusXRewardedAds.RewardItem taurusXRewardItem) {
                // The reward item's contents are not read; only the fact of the reward is
                // forwarded.
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onRewardFailed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardFailed();
                }
            }
        });

        // A non-empty payload loads through loadRewardFromBid; otherwise a plain loadReward of the
        // placement runs.
        String payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
        if (TextUtils.isEmpty(payload)) {
            rewardedAds.loadReward();
        } else {
            rewardedAds.loadRewardFromBid(payload);
        }
    }

    @Override
    public void show(Activity activity) {
        // The Activity argument is unused; the SDK object keeps the context it was created with.
        if (rewardedAds != null) {
            rewardedAds.showReward();
        } else {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("", "taurusXRewardedAds is null");
            }
        }
    }

}
