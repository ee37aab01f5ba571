/*
 * Adapts ironSource demand-only interstitials to the AnyThink custom interstitial adapter.
 * loadCustomNetworkAd checks the server extras and the context, then initSdk initialises the SDK
 * through the IronsourceATInitManager singleton and either reports an ad that is already ready or
 * asks the manager to load one, passing this adapter as the listener. show registers the adapter
 * with the manager and starts playback, and the notify callbacks pass events on to the load and
 * impression listeners. The manager's mVideoAdLastShowTime is shared with the rewarded adapter, so
 * a show here blocks new loads of both formats until playback starts, fails or closes, or five
 * seconds pass.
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
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.network.facebook.FacebookBidkitManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import java.util.Map;

public class IronsourceATInterstitialAdapter extends CustomInterstitialAdapter implements IronsourceATEventListener {

    private final String logTag = IronsourceATInterstitialAdapter.class.getSimpleName();

    /**
     * Empty until a load or bid request reads "instance_id". isAdReady, show and
     * getNetworkPlacementId all use whichever value was read last.
     */
    String instanceId = "";
    String payload;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        String appKey = ATInitMediation.getStringFromMap(serverExtras, "app_key");
        instanceId = ATInitMediation.getStringFromMap(serverExtras, "instance_id");
        payload = ATInitMediation.getStringFromMap(serverExtras, "payload");

        // The checks run in order and stop at the first failure: missing app key or instance id,
        // then a context that is not an Activity, then the show window. Each failure is reported
        // only when mLoadListener is set, and no SDK call is made.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Ironsource app_key or instance_id is empty.");
            }
            return;
        }
        if (!(context instanceof Activity)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Ironsource activity must be activity.");
            }
            return;
        }
        // show sets mVideoAdLastShowTime to now plus 5000 ms. A show at elapsedRealtime 100000
        // rejects loads until 105000, unless a play start, play failure or close resets the value
        // to 0 first.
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

        IronsourceATInitManager.getInstance().initSDK(activity, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // An ad already cached for this instance id is reported as loaded without
                    // sending a new load request.
                    if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    } else {
                        IronsourceATInitManager.getInstance().loadInterstitial(activity, instanceId, payload, IronsourceATInterstitialAdapter.this);
                    }
                } catch (Throwable e) {
                    // Any Throwable from the SDK calls becomes a load error carrying its message,
                    // which may be null.
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // An initialisation failure is reported through notifyATLoadFail rather than
                // through mLoadListener directly.
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    @Override
    public boolean isAdReady() {
        return IronSource.isISDemandOnlyInterstitialReady(instanceId);
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean hasConsent, boolean isEUTraffic) {
        return IronsourceATInitManager.getInstance().setUserDataConsent(context, hasConsent, isEUTraffic);
    }

    @Override
    public String getNetworkSDKVersion() {
        return IronsourceATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public void show(final Activity activity) {
        // Before showing, this refreshes the manager's interstitial delegate and registers this
        // adapter under "inter_" plus the instance id.
        IronsourceATInitManager.getInstance().refreshInterstitialDelegate();
        IronsourceATInitManager.getInstance().registerEventListener("inter_" + instanceId, this);
        // block other interstitial and rewarded video loads for 5 seconds while this ad starts showing
        IronsourceATInitManager.getInstance().mVideoAdLastShowTime = SystemClock.elapsedRealtime() + 5 * 1000;
        IronSource.showISDemandOnlyInterstitial(instanceId);

    }

    @Override
    public void destory() {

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
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdShow();
        }
        // Playback has started, so the load block set in show is lifted at once rather than
        // waiting out the five seconds.
        IronsourceATInitManager.getInstance().mVideoAdLastShowTime = 0;
    }

    @Override
    public void notifyPlayEnd() {

    }

    @Override
    public void notifyPlayFail(String errorCode, String errorMessage) {
        // A failed show also lifts the load block, so a retry load is not rejected for the rest of
        // the window.
        IronsourceATInitManager.getInstance().mVideoAdLastShowTime = 0;
        mDismissType = 99;
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdVideoError(errorCode, errorMessage);
        }
    }

    @Override
    public void notifyClick() {
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdClicked();
        }
    }

    @Override
    public void notifyClose() {
        // Closing clears the load block before the close is reported, so a load started from the
        // close callback is not rejected.
        IronsourceATInitManager.getInstance().mVideoAdLastShowTime = 0;
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdClose();
        }
    }

    @Override
    public void notifyReward() {

    }

    @Override
    public MediationBidManager getBidManager() {
        // Any Throwable while getting the Facebook bidkit manager makes this return null instead
        // of propagating.
        try {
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
        // Storing the instance id here lets getNetworkPlacementId report it before any load. The
        // format 3 passed here matches the interstitial case in
        // IronsourceBidRequestInfo.fillAdSize.
        instanceId = ATInitMediation.getStringFromMap(serviceExtras, "instance_id");
        IronsourceATInitManager.getInstance().getBidRequestInfo(context, serviceExtras, 3, callback);
    }
}
