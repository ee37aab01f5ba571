/*
 * Loads and shows one HyBid interstitial per adapter for the mediation framework.
 * loadCustomNetworkAd checks its inputs and reads the zone id. It then waits for the shared init
 * manager to start the SDK, and only after that builds a new ad whose InterstitialAdListener
 * reports back through the same manager. startBiddingRequest sets biddingRequested first, so the
 * load results that follow are reported on the bidding path. show, isAdReady and the listener all
 * act on the interstitialAd field.
 */
package com.anythink.network.pubnative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class PubNativeATInterstitialAdapter extends CustomInterstitialAdapter {

    /**
     * Replaced on each load and set to null by destory; InterstitialAdListener reads it when a
     * load succeeds.
     */
    HyBidInterstitialAd interstitialAd;

    private String placementId;

    /**
     * Set by startBiddingRequest and passed to the init manager with every success or error
     * report.
     */
    boolean biddingRequested;

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void destory() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return PubNativeATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return PubNativeATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // False before any load and after destory has cleared the field, whatever the SDK object
        // would report.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return PubNativeATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Either null argument ends the load at once with an error, before the SDK is touched.
        if (context == null || serverExtra == null) {
            PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "context or serverExtra can not be null.");
            return;
        }

        // The placement is read from serverExtra under "zone_id". A missing key and an empty
        // string both fail the check below.
        placementId = PubNativeATInitManager.getStringByMap(serverExtra, "zone_id");
        if (TextUtils.isEmpty(placementId)) {
            PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "ad placement id can not be null.");
            return;
        }

        // Loading happens only after SDK init succeeds; an init failure message is passed on
        // unchanged as the load error.
        PubNativeATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadInterstitialAd(context);
            }

            @Override
            public void onFail(String message) {
                PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, message);
            }
        });
    }

    private void loadInterstitialAd(Context context) {
        // Any earlier ad object is destroyed first, so at most one HyBidInterstitialAd is held per
        // adapter.
        if (interstitialAd != null) {
            destory();
        }
        interstitialAd = new HyBidInterstitialAd(context, placementId, new InterstitialAdListener(this));
        interstitialAd.load();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // The flag is set before loading because the validation errors in loadCustomNetworkAd are
        // reported within this same call and read it.
        biddingRequested = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }
}
