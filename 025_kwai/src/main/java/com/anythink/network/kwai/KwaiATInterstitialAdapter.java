/*
 * Loads and shows Kwai interstitial ads inside the mediation interstitial framework. A load, or a
 * bidding request that reuses the load path with the bidding flag set, first checks the placement
 * id and then waits for the shared init manager. It then builds a Kwai loader wired to a load
 * listener and a display listener, both of which call back into this adapter. A loaded ad is
 * stored and reported through the init manager, and show and isAdReady work on that stored ad
 * until destory drops it.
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
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;

import java.util.Map;

public class KwaiATInterstitialAdapter extends CustomInterstitialAdapter {

    private String placementId;
    private double bidFloor;
    /**
     * Set only by startBiddingRequest and read when the request is built and when the load is
     * reported; it decides whether a bid floor is sent and which listener hears the result.
     */
    boolean bidding;

    private IKwaiAdLoader<KwaiInterstitialAdRequest> adLoader;

    /**
     * Set by onAdLoaded when the load listener reports success; show and isAdReady depend on it.
     */
    KwaiInterstitialAd interstitialAd;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        placementId = KwaiATInitManager.getStringFromMap(serverExtras, KwaiATInitManager.TAG_ID_KEY);
        bidFloor = KwaiATInitManager.getDoubleFromMap(serverExtras, "bid_floor");
        // An empty placement fails before the SDK is touched.
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", KwaiATConst.ErrorMsg.TAG_ID_ILLEGAL);
            return;
        }
        KwaiATInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadInterstitialAd();
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    /**
     * A missing ad, or an exception from the SDK show call, is reported to the impression listener
     * as a video error instead of being thrown.
     */
    public void show(Activity activity) {
        if (interstitialAd != null) {
            try {
                interstitialAd.show(activity);
            } catch (Throwable t) {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoError("", "show failed: " + t.getMessage());
                }
            }
        } else {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError("", KwaiATConst.ErrorMsg.SHOW_INTERSTITIAL_AD_FAILED);
            }
        }
    }

    @Override
    public void destory() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    /**
     * Needs both a stored ad and the SDK reporting that ad ready.
     */
    public boolean isAdReady() {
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
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {

        // Sets the flag before loading so that loadInterstitialAd adds the bid floor and
        // notifyAdLoadSuccess routes the result to the bidding listener.
        bidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }

    private void loadInterstitialAd() {

        final KwaiAdLoaderManager kwaiAdLoaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        if (kwaiAdLoaderManager != null) {
            adLoader = kwaiAdLoaderManager.buildInterstitialAdLoader(new KwaiInterstitialAdConfig.Builder(new KwaiATInterstitialLoadListener(this))
                    .withKwaiInterstitialAdListener(new KwaiATInterstitialAdListener(this))
                    .build());
            KwaiInterstitialAdRequest adRequest = new KwaiInterstitialAdRequest(placementId);
            // A bid floor is sent only in bidding mode and only when positive: a bid_floor of 0.5
            // becomes bidfloor "0.5" with bidfloorcur "USD".
            if (bidding && bidFloor > 0) {
                adRequest.extParams.put("bidfloor", String.valueOf(bidFloor));
                adRequest.extParams.put("bidfloorcur", "USD");
            }
            adRequest.extParams.put("knMediationType", "2");
            adLoader.loadAd(adRequest);
        } else {
            // Without a loader manager no request is made, so the load fails here rather than
            // waiting on a listener.
            notifyATLoadFail("", KwaiATConst.ErrorMsg.GET_LOADER_FAILED);
        }
    }


    void onAdLoaded(@NonNull KwaiInterstitialAd kwaiInterstitialAd) {

        // Stored before reporting so that show and isAdReady already work when the mediation layer
        // learns of the load.
        interstitialAd = kwaiInterstitialAd;
        KwaiATInitManager.getInstance().notifyAdLoadSuccess(bidding, kwaiInterstitialAd, mLoadListener, mBiddingListener);
    }
}
