/*
 * Adapts ironSource demand-only rewarded videos to the AnyThink custom reward video adapter, in
 * the same way as the interstitial adapter. loadCustomNetworkAd validates the request, and initSdk
 * sets the user id, initialises the SDK through IronsourceATInitManager, then reports a ready ad
 * or starts a load with this adapter as the listener, and finally resumes the SDK for the
 * activity. show registers the adapter under an "rv_" key and plays the ad only if it is
 * available. The notify callbacks pass events to the impression listener, clear the shared load
 * block, and pause the SDK on close.
 */
package com.anythink.network.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationBidManager;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.network.facebook.FacebookBidkitManager;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import java.util.Map;

public class IronsourceATRewardedVideoAdapter extends CustomRewardVideoAdapter implements IronsourceATEventListener {
    /**
     * Set by both loadCustomNetworkAd and getBidRequestInfo. Readiness checks, show and the
     * reported placement id all use the latest value.
     */
    String instanceId = "";
    String payload;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        String appKey = ATInitMediation.getStringFromMap(serverExtras, "app_key");
        instanceId = ATInitMediation.getStringFromMap(serverExtras, "instance_id");
        payload = ATInitMediation.getStringFromMap(serverExtras, "payload");

        // Validation stops at the first failure: missing key or id, then a context that is not an
        // Activity, then the show window. A rejected load never initialises the SDK.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Ironsource app_key or instance_id is empty.");
            }
            return;
        }
        if (!(context instanceof Activity)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Ironsource context must be activity.");
            }
            return;
        }
        // The same timestamp is written by both adapters' show methods, so a rewarded load is also
        // refused while an interstitial started less than five seconds ago is still pending.
        if (SystemClock.elapsedRealtime() < IronsourceATInitManager.getInstance().mVideoAdLastShowTime) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Ironsource can not load while other interstitial or rewarded video showing.");
            }
            return;
        }

        final Activity activity = (Activity) context;
        initSdk(activity, serverExtras);
    }

    private void initSdk(Activity activity, Map<String, Object> serverExtras) {

        if(ATSDK.isNetworkLogDebug()) {
            IntegrationHelper.validateIntegration(activity);
        }

        // The user id is applied before initialisation and only when it is non-empty. Otherwise
        // any id set earlier stays in place.
        if(!TextUtils.isEmpty(mUserId)) {
            IronSource.setUserId(mUserId);
            IronSource.setDynamicUserId(mUserId);
        }

        IronsourceATInitManager.getInstance().initSDK(activity, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {

                try {
                    // If a video is already available for this instance id, it is reported as
                    // loaded without a new request.
                    if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    } else {
                        //load ad
                        IronsourceATInitManager.getInstance().loadRewardedVideo(activity, instanceId, payload, IronsourceATRewardedVideoAdapter.this);
                    }
                } catch (Throwable e) {
                    // A Throwable from the availability check or the load call becomes a load
                    // error with its message.
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", e.getMessage());
                    }
                }
                //onResume
                try {
                    // onResume is in its own try block, so it still runs after a load error, and
                    // its own failure is only printed.
                    if (activity != null) {
                        IronSource.onResume(activity);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Initialisation failure is reported via notifyATLoadFail, and no onResume call is
                // made on this path.
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    @Override
    public boolean isAdReady() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean hasConsent, boolean isEUTraffic) {
        return IronsourceATInitManager.getInstance().setUserDataConsent(context, hasConsent, isEUTraffic);
    }

    @Override
    public void show(final Activity activity) {
        // When no video is available, show returns without registering, blocking loads, or calling
        // any listener.
        if (isAdReady()) {
            IronsourceATInitManager.getInstance().refreshRewardedVideoDelegate();
            IronsourceATInitManager.getInstance().registerEventListener("rv_" + instanceId, this);
            // block other interstitial and rewarded video loads for 5 seconds while this ad starts showing
            IronsourceATInitManager.getInstance().mVideoAdLastShowTime = SystemClock.elapsedRealtime() + 5 * 1000;
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
        }
    }

    @Override
    public void destory() {
        // Clears the SDK's rewarded video server parameters when the adapter is destroyed.
        IronSource.clearRewardedVideoServerParameters();
    }

    @Override
    public String getNetworkSDKVersion() {
        return IronsourceATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return IronsourceATInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return instanceId;
    }


    @Override
    public void notifyLoaded() {
        if (mLoadListener != null) {
            mLoadListener.onAdCacheLoaded();
        }
    }

    @Override
    public void notifyLoadFail(String errorCode, String errorMsg) {
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError(errorCode, errorMsg);
        }
    }

    @Override
    public void notifyPlayStart() {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayStart();
        }
        // Once playback starts, the five-second load block is no longer needed and is reset to 0.
        IronsourceATInitManager.getInstance().mVideoAdLastShowTime = 0;
    }

    @Override
    public void notifyPlayEnd() {

    }

    @Override
    public void notifyPlayFail(String errorCode, String errorMessage) {
        // A play failure lifts the load block before the failure is reported.
        IronsourceATInitManager.getInstance().mVideoAdLastShowTime = 0;
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayFailed(errorCode, errorMessage);
        }
    }

    @Override
    public void notifyClick() {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayClicked();
        }
    }

    @Override
    public void notifyClose() {
        // On close, the block is lifted first, then play end and close are reported in that order,
        // and then the SDK is paused for the activity held in mActivityRef.
        IronsourceATInitManager.getInstance().mVideoAdLastShowTime = 0;
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayEnd();
            mImpressionListener.onRewardedVideoAdClosed();
        }
        //onPause
        try {
            if (mActivityRef.get() != null) {
                IronSource.onPause(mActivityRef.get());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyReward() {
        // The reward is forwarded as is; no check against play start or close is made here.
        if (mImpressionListener != null) {
            mImpressionListener.onReward();
        }
    }

    @Override
    public MediationBidManager getBidManager() {
        try {
            // A Throwable while getting the bid manager results in null.
            return FacebookBidkitManager.getInstance();
        }catch (Throwable e){

        }
        return null;
    }

    @Override
    public ATInitMediation getMediationInitManager() {
        return IronsourceATInitManager.getInstance();
    }

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBidRequestInfoListener callback) {
        // Format 1 selects the full-screen branch of IronsourceBidRequestInfo.fillAdSize, the same
        // as the interstitial's 3.
        instanceId = ATInitMediation.getStringFromMap(serviceExtras, "instance_id");
        IronsourceATInitManager.getInstance().getBidRequestInfo(context, serviceExtras, 1, callback);

    }

}
