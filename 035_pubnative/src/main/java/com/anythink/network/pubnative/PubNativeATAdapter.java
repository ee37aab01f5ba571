/*
 * Loads one PubNative native ad for the mediation host. loadCustomNetworkAd checks the context,
 * the server extras and the zone id. It then asks PubNativeATInitManager to init the SDK and, on
 * success, requests the ad with NativeAdRequest. Every outcome, success or error, goes back
 * through the init manager's report methods together with biddingRequested and both host
 * listeners, so one path serves plain loads and bids alike.
 */
package com.anythink.network.pubnative;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

import net.pubnative.lite.sdk.api.NativeAdRequest;
import net.pubnative.lite.sdk.models.NativeAd;

public class PubNativeATAdapter extends CustomNativeAdapter {

    private String placementId;

    /**
     * Set by startBiddingRequest and never cleared here, so once an adapter has bid, all its later
     * reports carry true.
     */
    boolean biddingRequested;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        if (context == null || serverExtra == null) {
            PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "context or serverExtra can not be null.");
            return;
        }

        // Read from the zone id key and kept for getNetworkPlacementId. A missing or empty value
        // stops the load before init.
        placementId = PubNativeATInitManager.getStringByMap(serverExtra, PubNativeATInitManager.ZONE_ID_KEY);
        if (TextUtils.isEmpty(placementId)) {
            PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "ad placement id can not be null.");
            return;
        }

        PubNativeATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadNativeAd(context);
            }

            @Override
            public void onFail(String message) {
                PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, message);
            }
        });
    }

    private void loadNativeAd(final Context context) {
        new NativeAdRequest().load(placementId, new NativeAdRequest.RequestListener() {
            @Override
            public void onRequestSuccess(NativeAd nativeAd) {
                // The ad's bid points and creative id are passed along with the wrapped ad, so the
                // manager has them when this load is a bid.
                PubNativeATInitManager.getInstance().onAdLoadSuccessCalled(biddingRequested, mBiddingListener, mLoadListener,
                        nativeAd.getBidPoints(), nativeAd.getCreativeId(), new PubNativeATNativeAd(context, nativeAd));
            }

            @Override
            public void onRequestFail(Throwable throwable) {
                // The throwable's message, which may be null, is passed on as the error text.
                PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, throwable.getMessage());
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // The flag is set before loading, so even the synchronous validation errors in
        // loadCustomNetworkAd are reported as a bid.
        biddingRequested = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        // Returns true whatever happens; failures arrive later through the listeners.
        return true;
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
        return PubNativeATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return PubNativeATInitManager.getInstance().getNetworkName();
    }
}
