/*
 * Bridges TaurusX app-open ads into the splash ad mediation flow. loadCustomNetworkAd reads the
 * placement id and mute flag from serverExtra and waits for the shared init manager to start the
 * SDK. It then builds a TaurusXAppOpenAds, attaches a listener that forwards SDK load, show,
 * click, close and failure events to the mediation load and impression listeners, and loads the ad
 * normally or from a bid payload. show and isAdReady depend on the ad object created by that load,
 * and destory detaches its listener and releases it. Bid info, version, name and consent calls are
 * delegated to the init manager.
 */
package com.anythink.network.taurusx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.taurusx.tax.api.OnTaurusXAppOpenAdListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXAppOpenAds;

import java.util.Map;

public class TaurusxATSplashAdapter extends CustomSplashAdapter {
    private String placementId;
    private boolean mute;
    private TaurusXAppOpenAds appOpenAds;

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBidRequestInfoListener bidRequestInfoListener) {
        TaurusxATInitManager.getInstance().requestBidInfo(context, serverExtra, bidRequestInfoListener, false);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        placementId = TaurusxATInitManager.getStringFromMap(serverExtra, "placement_id");
        // Only a video_muted value of exactly 1 mutes the ad; any other value leaves sound on.
        mute = TaurusxATInitManager.getIntFromMap(serverExtra, "video_muted") == 1;
        TaurusxATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // Loading runs only inside the success callback, so no SDK ad object is built
                // before initialization finishes; serverExtra is passed on because it may carry a
                // bid payload.
                loadAdWithConfig(context, serverExtra);
            }

            @Override
            public void onFail(String message) {
                // Init failures carry only a message, so the network error code is left empty.
                notifyATLoadFail("", message);
            }
        });
    }

    @Override
    public void destory() {
        // The listener is cleared before destroy so no late SDK callback reaches this adapter, and
        // nulling the field makes isAdReady return false and show report a failure afterwards.
        if (appOpenAds != null) {
            appOpenAds.setListener(null);
            appOpenAds.destroy();
            appOpenAds = null;
        }
    }

    @Override
    public boolean isAdReady() {
        // False before any load, after a failed placement check, and after destory; otherwise the
        // SDK decides whether the ad has finished loading.
        return appOpenAds != null && appOpenAds.isReady();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (appOpenAds != null) {
            appOpenAds.show();
        } else {
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "taurusXAppOpenAds is null"));
            }
        }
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
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return TaurusxATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    private void applyServerExtra(Map<String, Object> serverExtra) {
        placementId = TaurusxATInitManager.getStringFromMap(serverExtra, "placement_id");
        mute = TaurusxATInitManager.getIntFromMap(serverExtra, "video_muted") == 1;
    }

    /**
     * Returns an empty string when the placement id is usable, or an error message otherwise; the
     * caller treats any non-empty result as failure.
     */
    private String validatePlacementId() {
        String errorMsg = "";
        if (TextUtils.isEmpty(placementId)) {
            errorMsg = "placementId is null or empty";
        }
        return errorMsg;
    }

    private void loadAdWithConfig(Context context, final Map<String, Object> serverExtra) {
        String errorMsg = validatePlacementId();
        if (!TextUtils.isEmpty(errorMsg)) {
            // Returning here means no SDK object is created and no load is started.
            notifyATLoadFail("", errorMsg);
            return;
        }
        appOpenAds = new TaurusXAppOpenAds(context);
        appOpenAds.setAdUnitId(placementId);
        appOpenAds.setMute(mute);
        // The listener is attached before loadAd so the load result callbacks are not missed.
        appOpenAds.setListener(new OnTaurusXAppOpenAdListener() {
            @Override
            public void onAdLoaded() {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdShown() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }

            }

            @Override
            public void onAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                if (taurusXAdError != null) {
                    // The numeric SDK code becomes the string error code; a null error falls back
                    // to an empty code and a fixed message.
                    notifyATLoadFail(String.valueOf(taurusXAdError.getCode()), taurusXAdError.getMessage());
                } else {
                    notifyATLoadFail("", "onAdFailedToLoad() >>> called");
                }
            }

            @Override
            public void onAdShowFailed(TaurusXAdError taurusXAdError) {
                if (taurusXAdError != null) {
                    if (mImpressionListener != null) {
                        // 4006 is used as the mediation error code, with the SDK code and message
                        // kept as detail.
                        mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", String.valueOf(taurusXAdError.getCode()), taurusXAdError.getMessage()));
                    }
                } else {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "onAdShowFailed() >>> called"));
                    }
                }
            }

        });
        // A non-empty payload means the ad is loaded from a bid result; a missing or empty
        // payload, as in non-bidding requests, falls back to a plain loadAd.
        String payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
        if (TextUtils.isEmpty(payload)) {
            appOpenAds.loadAd();
        } else {
            appOpenAds.loadAdFromBid(payload);
        }
    }
}
