/*
 * Loads and shows a Kwai interstitial ad for the mediation framework. loadCustomNetworkAd reads
 * the placement id and bid floor, asks the shared init manager to start the SDK, and on success
 * builds a loader with one listener for loading and one for display events. startBiddingRequest
 * runs the same path with biddingRequest set, so the loaded ad is reported as a bid and the floor
 * is sent. The loaded ad is kept for isAdReady and show, SDK display events are forwarded to
 * mImpressListener, and destory releases the loader.
 */
package com.anythink.network.kwai;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAd;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdConfig;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdRequest;
import com.kwai.network.sdk.loader.business.interstitial.interf.IKwaiInterstitialAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;
import com.kwai.network.sdk.loader.model.KwaiError;

import java.util.Map;

public class KwaiATInterstitialAdapter extends CustomInterstitialAdapter {

    private String placementId;
    /**
     * Read from the server extras on every load, but sent only for bidding requests and only when
     * positive.
     */
    private double bidFloor;
    /**
     * Set only when a load succeeds, and read by show and isAdReady.
     */
    KwaiInterstitialAd interstitialAd;
    /**
     * Kept so that destory can release the SDK loader.
     */
    private IKwaiAdLoader<KwaiInterstitialAdRequest> adLoader;
    /**
     * Set by startBiddingRequest and never cleared. It decides whether the floor is sent and which
     * listener hears the load result.
     */
    boolean biddingRequest;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        placementId = KwaiATInitManager.getStringFromMap(serverExtra, KwaiATInitManager.TAG_ID_KEY);
        bidFloor = KwaiATInitManager.getDoubleFromMap(serverExtra, "bid_floor");
        // An empty placement fails before initialization is attempted.
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", "tagId is null or empty.");
            return;
        }
        // If the SDK is already up, onSuccess runs right away. Otherwise it runs when the shared
        // attempt finishes, possibly one started by another adapter.
        KwaiATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadInterstitialAd(serverExtra);
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null) {
            // An exception from the SDK during show is reported as a video error instead of
            // propagating to the caller.
            try {
                interstitialAd.show(activity);
            } catch (Throwable e) {
                String errorMsg = "show failed: " + e.getMessage();
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoError("", errorMsg);
                }
            }
        } else {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError("", "Interstitial Ad is not ready.");
            }
        }
    }

    @Override
    public void destory() {
        // Releasing the loader and dropping the ad makes isAdReady false afterwards.
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public boolean isAdReady() {
        // Requires both a stored ad and the SDK's own readiness, so an ad that is loaded but
        // already used or expired is not shown.
        return interstitialAd != null && interstitialAd.isReady();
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
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // The flag has to be set before the shared load path runs, because the load result and the
        // floor depend on it.
        biddingRequest = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        // true only means the bidding load has started. The bid itself arrives later through the
        // bidding listener.
        return true;
    }

    private void loadInterstitialAd(final Map<String, Object> serverExtra) {
        KwaiAdLoaderManager kwaiAdLoaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        // A null loader manager after a reported successful init is turned into a load failure
        // instead of a crash.
        if (kwaiAdLoaderManager == null) {
            notifyATLoadFail("", "Initialization failed or the SDK was not initialized, and the obtained loaderManager was empty.");
            return;
        }
        // The load listener handles fetch results, while the interstitial listener below receives
        // display events after show.
        KwaiInterstitialAdConfig adConfig = new KwaiInterstitialAdConfig.Builder(new AdLoadListener<KwaiInterstitialAd>() {
            @Override
            public void onAdLoadStart(String trackId) {
            }

            @Override
            public void onAdLoadSuccess(String trackId, KwaiInterstitialAd kwaiInterstitialAd) {
                // The adapter's own onAdLoaded is called explicitly, so it stores the ad and then
                // hands it to the init manager.
                KwaiATInterstitialAdapter.this.onAdLoaded(kwaiInterstitialAd);
            }

            @Override
            public void onAdLoadFailed(String trackId, KwaiError kwaiError) {
                // The numeric SDK error code is passed on as a string.
                notifyATLoadFail(kwaiError.getCode() + "", kwaiError.getMsg());
            }
        }).withKwaiInterstitialAdListener(new IKwaiInterstitialAdListener() {
            @Override
            public void onAdShow() {
                if (mImpressListener != null) {
                    // A single SDK show event is reported as both an impression and a video start.
                    mImpressListener.onInterstitialAdShow();
                    mImpressListener.onInterstitialAdVideoStart();
                }
            }

            @Override
            public void onAdShowFailed(KwaiError kwaiError) {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoError(kwaiError.getCode() + "", kwaiError.getMsg());
                }
            }

            @Override
            public void onAdClick() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClose() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            @Override
            public void onAdPlayComplete() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoEnd();
                }
            }
        }).build();

        // Built per load with this config. Keeping it in the field lets destory release it.
        adLoader = kwaiAdLoaderManager.buildInterstitialAdLoader(adConfig);

        KwaiInterstitialAdRequest kwaiInterstitialAdRequest = new KwaiInterstitialAdRequest(placementId);

        // For example, a bid floor of 0.5 on a bidding request adds bidfloor "0.5" with currency
        // "USD". A floor of 0 or a normal load sends neither.
        if (biddingRequest && bidFloor > 0) {
            kwaiInterstitialAdRequest.extParams.put("bidfloor", String.valueOf(bidFloor));
            kwaiInterstitialAdRequest.extParams.put("bidfloorcur", "USD");
        }
        // Adds the mediation markers, and the mediation request id when present, before the
        // request is sent.
        KwaiATInitManager.addMediationInfo(kwaiInterstitialAdRequest.extParams, serverExtra);
        adLoader.loadAd(kwaiInterstitialAdRequest);
    }

    /**
     * Stores the ad first so that isAdReady and show work by the time the listeners hear about the
     * load.
     */
    private void onAdLoaded(@NonNull KwaiInterstitialAd kwaiInterstitialAd) {
        interstitialAd = kwaiInterstitialAd;
        KwaiATInitManager.getInstance().notifyAdLoadSuccess(biddingRequest, kwaiInterstitialAd, mLoadListener, mBiddingListener);
    }
}
