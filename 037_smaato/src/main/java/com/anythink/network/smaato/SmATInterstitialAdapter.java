/*
 * Connects a Smaato interstitial to the mediation framework's custom interstitial adapter.
 * loadCustomNetworkAd reads unit_id and payload from serverExtra and rejects bad input. It then
 * initializes the SDK through SmATInitManager, and on success startLoad posts the request to the
 * main thread. A single eventListener receives every SDK callback: it stores the loaded ad, sends
 * load failures to mLoadListener and sends display events to mImpressListener. isAdReady needs
 * both the stored ad and adLoaded.
 */
package com.anythink.network.smaato;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.smaato.sdk.core.ad.AdRequestParams;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

import java.util.Map;

public class SmATInterstitialAdapter extends CustomInterstitialAdapter {

    public static final String TAG = SmATInterstitialAdapter.class.getSimpleName();

    /**
     * Placement id from serverExtra "unit_id". It is also the prefix of the listener key built in
     * show and destory, and getNetworkPlacementId returns it.
     */
    String unitId;
    /**
     * Optional serverExtra "payload". When it is non-empty, startLoad must turn it into a unique
     * id, or the load is abandoned.
     */
    String payload;

    /**
     * Set in onAdLoaded. Cleared when a new load starts, when the ad's TTL expires and in destory.
     */
    boolean adLoaded;
    private InterstitialAd ad;

    EventListener eventListener = new EventListener() {


        @Override
        public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // The ad is stored and the flag is set before the framework is notified, so isAdReady
            // already returns true inside onAdCacheLoaded.
            ad = interstitialAd;
            adLoaded = true;
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public final void onAdFailedToLoad(@NonNull InterstitialRequestError interstitialRequestError) {
            if (mLoadListener != null) {
                InterstitialError interstitialError = interstitialRequestError.getInterstitialError();
                mLoadListener.onAdLoadError("", interstitialError.toString());
            }
        }

        @Override
        public final void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError("", interstitialError.toString());
            }
        }

        @Override
        public final void onAdOpened(@NonNull InterstitialAd interstitialAd) {
            if (mImpressListener != null) {
                // Opening is reported as video start; onAdImpression below is what reports the
                // show.
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public final void onAdClosed(@NonNull InterstitialAd interstitialAd) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public final void onAdClicked(@NonNull InterstitialAd interstitialAd) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public final void onAdImpression(@NonNull InterstitialAd interstitialAd) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdShow();
            }
        }

        @Override
        public final void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
            // Only the flag is cleared and the expired ad is kept, so isAdReady returns false
            // until another load succeeds.
            adLoaded = false;
        }
    };

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras) {

        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        payload = ATInitMediation.getStringFromMap(serverExtra, "payload");

        // Fails at once without touching the SDK. A null context would also break
        // getApplicationContext below.
        if (TextUtils.isEmpty(unitId) || context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "smaato: unit_id or context is empty");
            }
            return;
        }

        // Passes the application context, not the caller's. Loading starts only after
        // initialization reports success.
        SmATInitManager.getInstance().initSDK(context.getApplicationContext(), serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });
    }

    private void startLoad() {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reset before requesting, so an ad from an earlier load is not reported ready
                // while this one is pending.
                adLoaded = false;
                AdRequestParams.Builder adRequestParamsBuilder = AdRequestParams.builder();

                if (!TextUtils.isEmpty(payload)) {
                    String uniqueId = SmATInitManager.getInstance().createUniqueId(payload);
                    // An empty id ends the attempt with a load error, and loadAd is never called.
                    if (TextUtils.isEmpty(uniqueId)) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", "sts is load success but uniqueId is create fail");
                        }
                        return;
                    } else {
                        adRequestParamsBuilder.setUBUniqueId(uniqueId);
                    }
                }

                Interstitial.loadAd(unitId, eventListener, adRequestParamsBuilder.build());

            }
        });
    }

    @Override
    public void show(Activity activity) {

        if (!TextUtils.isEmpty(unitId) && ad != null) {
            // The key is the unit id, an underscore and the ad's hash code, for example
            // "abc_12345". destory rebuilds it from the current ad to remove the same entry.
            SmATInitManager.getInstance().addListenerObject(unitId + "_" + ad.hashCode(), eventListener);
        }

        if (ad != null) {
            ad.showAd(activity);
        }
    }

    @Override
    public void destory() {
        // Must run before ad is nulled, because the key needs the ad's hash code.
        if (!TextUtils.isEmpty(unitId) && ad != null) {
            SmATInitManager.getInstance().removeListenerObject(unitId + "_" + ad.hashCode());
        }

        if (ad != null) {
            ad = null;
        }
        adLoaded = false;
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return SmATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return SmATInitManager.getInstance().getNetworkName();
    }


    @Override
    public boolean isAdReady() {
        // Both checks matter: ad stays non-null after TTL expiry or a restarted load, while
        // adLoaded is false.
        if (ad != null && adLoaded) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return SmATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    public void getBidRequestInfo(final Context applicationContext, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBidRequestInfoListener bidRequestInfoListener) {
        // Bid info comes from the shared init manager. The reward adapter makes the same call with
        // the same false flag.
        SmATInitManager.getInstance().fetchBidRequestInfo(applicationContext, serverExtra, false, bidRequestInfoListener);
    }
}
