/*
 * Adapts TaurusX interstitial ads to the mediation interstitial contract. loadCustomNetworkAd
 * first reads the placement id and mute flag from the server map. It then asks the shared init
 * manager to start the SDK. Only on success does startLoad build a TaurusXInterstitialAds, attach
 * a listener that turns SDK events into load-listener or impression-listener calls, and load the
 * ad either normally or from a bid payload. The interstitialAds field is shared by isAdReady, show
 * and destory, so a show before any successful load reports a video error instead of showing.
 */
package com.anythink.network.taurusx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.taurusx.tax.api.OnTaurusXInterstitialListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXInterstitialAds;

import java.util.Map;

public class TaurusxATInterstitialAdapter extends CustomInterstitialAdapter {
    // the adunitid
    private String placementId;

    /**
     * True only when the server map's video_muted value is exactly 1; any other integer leaves
     * sound on.
     */
    private boolean videoMuted;

    /**
     * Created afresh by startLoad on each load that passes validation and set back to null by
     * destory.
     */
    TaurusXInterstitialAds interstitialAds;

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBidRequestInfoListener atBidRequestInfoListener) {
        // Bid request info is handed entirely to the shared init manager; the adapter keeps no
        // state for it.
        TaurusxATInitManager.getInstance().requestBidInfo(context, serviceExtras, atBidRequestInfoListener, false);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Config is read before initialisation so that startLoad, which runs later from the
        // callback, already sees the placement id and mute flag.
        readConfig(serverExtra);
        TaurusxATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context, serverExtra);
            }

            @Override
            public void onFail(String msg) {
                // An init failure has no error code, so an empty code string is passed along with
                // the manager's message.
                notifyATLoadFail("", msg);
            }
        });
    }

    @Override
    public void destory() {
        if (interstitialAds != null) {
            // The listener is detached before the ad is destroyed, so late SDK callbacks no longer
            // reach the mediation listeners.
            interstitialAds.setListener(null);
            interstitialAds.destroy();
            interstitialAds = null;
        }
    }

    @Override
    public boolean isAdReady() {
        // False before any load and after destory; otherwise the SDK's own readiness decides.
        return null != interstitialAds && interstitialAds.isReady();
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
     * Returns an empty string when the placement id is usable and an error message otherwise, so
     * callers test for emptiness rather than a boolean.
     */
    private String validatePlacement() {
        String validateResult = "";
        if (TextUtils.isEmpty(placementId)) {
            validateResult = "placementId is null or empty";
        }
        return validateResult;
    }



    private void startLoad(Context context, Map<String, Object> serverExtra) {
        // A null or empty placement id fails the load before any SDK object is created, leaving
        // interstitialAds unchanged.
        String validateResult = validatePlacement();
        if (!TextUtils.isEmpty(validateResult)) {
            notifyATLoadFail("", validateResult);
            return;
        }
        interstitialAds = new TaurusXInterstitialAds(context);
        interstitialAds.setAdUnitId(placementId);
        interstitialAds.setMute(videoMuted);
        interstitialAds.setListener(new OnTaurusXInterstitialListener() {
            @Override
            public void onAdLoaded() {
                // The mediation listeners may be unset, so each callback checks for null before
                // forwarding.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdShown() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError error) {
                // Without an SDK error object, a fixed message with an empty code is reported, so
                // the load still ends in a failure report.
                if (error != null) {
                    notifyATLoadFail(String.valueOf(error.getCode()), error.getMessage());
                } else {
                    notifyATLoadFail("", "onAdFailedToLoad() >>> called");
                }
            }

            @Override
            public void onAdShowFailed(TaurusXAdError error) {
                // Show failures go to the impression listener as video errors, not to the load
                // path.
                if (error != null) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoError(String.valueOf(error.getCode()), error.getMessage());
                    }
                } else {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoError("", "onAdShowFailed() >>> called");
                    }
                }

            }
        });

        // A non-empty payload is loaded through loadInterstitialFromBid; an empty or missing one
        // falls back to a plain load of the placement.
        String payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
        if (TextUtils.isEmpty(payload)) {
            interstitialAds.loadInterstitial();
        } else {
            interstitialAds.loadInterstitialFromBid(payload);
        }
    }

    @Override
    public void show(Activity activity) {
        // The Activity argument is unused; the ad was built with the load-time context.
        if (interstitialAds != null) {
            interstitialAds.show();
        } else {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError("", "taurusXInterstitialAds is null");
            }
        }
    }
}
