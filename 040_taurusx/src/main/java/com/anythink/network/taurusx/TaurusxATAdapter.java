/*
 * Loads a TaurusX native ad for the mediation layer and wraps the result in one of two native ad
 * classes. A load first reads the placement id and unit type from the server settings into fields.
 * It then waits for the shared init manager to start the SDK, and only on success builds and loads
 * a TaurusXNativeAds object. A bid payload in the server settings switches the request to bid
 * mode, and results and errors go back through the inherited load listener or notifyATLoadFail.
 */
package com.anythink.network.taurusx;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.taurusx.tax.api.OnTaurusXNativeListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXNativeAds;

import java.util.Map;

public class TaurusxATAdapter extends CustomNativeAdapter {

    /**
     * Set by loadPlacementParams on each load and reported as the network placement id; an empty
     * value stops the load before the SDK is asked for an ad.
     */
    private String placementId;
    /**
     * Chooses the wrapper built in onAdLoaded: 1 selects the express wrapper and any other value
     * the standard one.
     */
    int unitType;

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtra, Map<String, Object> local, ATBidRequestInfoListener bidRequestInfoListener) {
        // Passes false as the banner flag, so the bid request carries only the token and unit id,
        // with no width or height.
        TaurusxATInitManager.getInstance().requestBidInfo(context, serverExtra, bidRequestInfoListener, false);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {

        // Runs before initSDK so placementId is already set when the init callback reaches
        // loadAdInternal, and getNetworkPlacementId can report it even when init fails.
        loadPlacementParams(serverExtra);

        TaurusxATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadAdInternal(context, serverExtra, localExtra);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    @Override
    public void destory() {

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
    public boolean setUserDataConsent(Context context, boolean result, boolean isEUTraffic) {
        return TaurusxATInitManager.getInstance().setUserDataConsent(context, result, isEUTraffic);
    }

    private void loadPlacementParams(Map<String, Object> serverExtra) {
        placementId = TaurusxATInitManager.getStringFromMap(serverExtra, TaurusxATInitManager.PLACEMENT_ID_KEY);
        unitType = TaurusxATInitManager.getIntFromMap(serverExtra, TaurusxATInitManager.UNIT_TYPE_KEY);
    }

    /**
     * Returns an empty string when the placement id is usable and an error text otherwise; the
     * caller treats any non-empty text as a failure.
     */
    private String validatePlacement() {
        String errMsg = "";
        if (TextUtils.isEmpty(placementId)) {
            errMsg = "placementId is null or empty";
        }
        return errMsg;
    }

    private void loadAdInternal(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {

        String errMsg = validatePlacement();

        if (!TextUtils.isEmpty(errMsg)) {
            notifyATLoadFail("", errMsg);
            return;
        }

        // A fresh SDK object is made on each load, and the listener below captures this call's
        // context and extras for the wrapper.
        TaurusXNativeAds taurusXNativeAds = new TaurusXNativeAds(context);

        taurusXNativeAds.setAdUnitId(placementId);
        taurusXNativeAds.setListener(new OnTaurusXNativeListener() {
            @Override
            public void onAdLoaded(TaurusXNativeAds taurusXNativeAds) {

                CustomNativeAd customNativeAd;
                // For example, a unit_type of 1 yields TaurusxATNativeExpressAd, while 0 or 2
                // yields TaurusxATNativeAd.
                if (unitType == 1) {
                    customNativeAd = new TaurusxATNativeExpressAd(context, taurusXNativeAds, serverExtra, localExtra);
                } else {
                    customNativeAd = new TaurusxATNativeAd(context, taurusXNativeAds, serverExtra, localExtra);
                }

                // With no load listener attached, the loaded ad is dropped without any report.
                if (mLoadListener != null) {
                    if (taurusXNativeAds != null) {
                        mLoadListener.onAdCacheLoaded(customNativeAd);
                    } else {
                        mLoadListener.onAdLoadError("", "taurusXNativeAds is null");
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                // The SDK's numeric error code becomes the mediation error code as text; when no
                // error object arrives, the code is empty.
                if (taurusXAdError != null) {
                    notifyATLoadFail(String.valueOf(taurusXAdError.getCode()), taurusXAdError.getMessage());
                } else {
                    notifyATLoadFail("", "onAdFailedToLoad() >>> called");
                }

            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onImpression() {

            }
        });
        // A non-empty payload means the ad was won through bidding, so it is loaded from that bid
        // response; otherwise a plain request is made for the unit id.
        String payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
        if(TextUtils.isEmpty(payload)) {
            taurusXNativeAds.loadNative();
        } else {
            taurusXNativeAds.loadNativeFromBid(payload);
        }
    }
}
