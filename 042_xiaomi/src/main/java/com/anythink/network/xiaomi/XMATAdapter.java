/*
 * Xiaomi native adapter. Bid requests are delegated to the shared XMATInitManager. A load checks
 * the position id, initialises the SDK through the manager, and then starts one XMATNativeAd with
 * the server payload and the SDK's bid token for that position. Success hands the native ad to
 * mLoadListener, while any init or ad failure goes to notifyATLoadFail. positionId is kept so that
 * getNetworkPlacementId reports the most recently loaded position.
 */
package com.anythink.network.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import java.util.Map;

/**
 * Native adapter for Xiaomi: offers S2S bid request info and loads one XMATNativeAd, with the won
 * bid's payload when the server extras carry one.
 */
public class XMATAdapter extends CustomNativeAdapter {
    /**
     * The server-extra key for the Xiaomi position. XMBidRequestInfo reads the same key when
     * building the bid JSON.
     */
    static final String POSITION_ID_KEY = "position_id";

    private String positionId = "";

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBidRequestInfoListener bidRequestInfoListener) {
        // The false flag is the non-banner case. The tests see no ad_width in this request's JSON.
        XMATInitManager.getInstance().requestBidInfo(context, serverExtra, false, bidRequestInfoListener);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        positionId = XMATInitManager.getStringFromMap(serverExtra, POSITION_ID_KEY);
        // Checked before init, so an empty id fails at once with an empty error code and the SDK
        // is never started.
        if (TextUtils.isEmpty(positionId)) {
            notifyATLoadFail("", "xiaomi position_id is empty");
            return;
        }
        XMATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // The won-bid payload, when the server extras carry one, is passed on to
                // startLoadAd together with the position's bid token.
                String payload = XMATInitManager.getStringFromMap(serverExtra, "payload");
                XMATNativeAd nativeAd = new XMATNativeAd(context, new XMATNativeAd.LoadCallbackListener() {
                    @Override
                    public void onSuccess(CustomNativeAd customNativeAd) {
                        // If no load listener is set, a successful ad is dropped without any
                        // report.
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(customNativeAd);
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        notifyATLoadFail(errorCode, errorMessage);
                    }
                });
                // The bid token is fetched again for the position at load time, next to the
                // payload.
                nativeAd.startLoadAd(context, positionId, payload, AdGlobalSdk.getBidToken(context, positionId));
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return XMATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public void destory() {
    }

    @Override
    public String getNetworkPlacementId() {
        // Empty until a load has read the position id from the server extras.
        return positionId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return XMATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return XMATInitManager.getInstance().getNetworkName();
    }
}
