/*
 * Connects a mediation interstitial slot to the Yandex interstitial SDK. loadCustomNetworkAd reads
 * the unit id and payload from serverExtra and waits for YandexATInitManager to initialise the
 * SDK. It then builds an InterstitialAdLoader whose callback stores the loaded ad and sets
 * adLoaded. isAdReady checks both of those. show clears the flag and attaches eventListener, which
 * turns Yandex show events into mImpressListener calls. destory detaches listeners on the main
 * thread, and getBidRequestInfo asks the init manager for a bidder token for the interstitial
 * format.
 */
package com.anythink.network.yandex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.HashMap;
import java.util.Map;

public class YandexATInterstitialAdapter extends CustomInterstitialAdapter {

    /**
     * Created only inside the init success callback and set back to null by destory, so null here
     * means no load has reached the loader stage or the adapter was torn down.
     */
    InterstitialAdLoader interstitialLoader;
    InterstitialAd interstitialAd;
    /**
     * Filled from the "unit_id" entry by both loadCustomNetworkAd and getBidRequestInfo, and
     * returned by getNetworkPlacementId; it stays empty until one of them runs.
     */
    String adUnitId = "";
    /**
     * After the first impression sets this, later impressions on the same adapter instance do not
     * report a show again.
     */
    boolean impressionReported = false;
    private String payload = "";

    /**
     * Written by the SDK load callback and read by isAdReady; volatile makes the write visible to
     * readers on other threads. show clears it, so an ad counts as ready only until it is shown
     * once.
     */
    private volatile boolean adLoaded;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // The loader is built from the application context rather than from the context passed in.
        final Context appContext = context.getApplicationContext();
        // A null serverExtra is reported with the same message as a missing unit id, and an empty
        // error code.
        if (serverExtra == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adUnitId is empty");
            }
            return;
        }
        adUnitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");

        if (TextUtils.isEmpty(adUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adUnitId is empty");
            }
            return;
        }

        // Sent together with the unit id to buildAdRequestConfiguration when the request is made.
        payload = ATInitMediation.getStringFromMap(serverExtra, "payload");

        // Loading waits for the init manager's callback. An init failure is forwarded unchanged
        // through onFail as a load error with an empty code.
        YandexATInitManager.getInstance().initSDK(appContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // A new loader is made for each load, and its load listener is attached before
                    // loadAd is called.
                    interstitialLoader = new InterstitialAdLoader(appContext);
                    interstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                        @Override
                        public void onAdLoaded(@NonNull final InterstitialAd loadedInterstitialAd) {
                            // The ready flag and the ad are both set before onAdCacheLoaded, so
                            // isAdReady already returns true when the mediation layer is notified.
                            adLoaded = true;
                            interstitialAd = loadedInterstitialAd;
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                            if (mLoadListener != null) {
                                // The numeric SDK error code becomes a string code; for example,
                                // code 3 is reported as "3".
                                mLoadListener.onAdLoadError(adRequestError.getCode() + "", adRequestError.getDescription());
                            }
                        }
                    });

                    interstitialLoader.loadAd(YandexATInitManager.getInstance().buildAdRequestConfiguration(adUnitId, payload));
                } catch (Throwable e) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Yandex error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // True only when an ad object exists and has not been shown. After onAdLoaded both
        // conditions hold and it returns true. After show, adLoaded is false, so it returns false
        // even though interstitialAd is still set.
        return !(interstitialAd == null || !adLoaded);
    }

    @Override
    public void show(Activity activity) {
        // This is cleared before the null check, so calling show always makes isAdReady false,
        // even when no ad is present.
        adLoaded = false;
        if (interstitialAd != null) {
            // The event listener is attached only at show time, so SDK events reach
            // mImpressListener from this point on.
            interstitialAd.setAdEventListener(eventListener);
            interstitialAd.show(activity);
        }
    }

    @Override
    public void destory() {
        // Nothing is released until a load has started. After that, listeners are detached
        // and references dropped on the main thread.
        if (interstitialAd==null && interstitialLoader==null){
            return;
        }
        // The clearing runs as a posted task, so the references may still be set when destory
        // returns.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialLoader != null) {
                    interstitialLoader.setAdLoadListener(null);
                    interstitialLoader = null;
                }
                if (interstitialAd != null) {
                    interstitialAd.setAdEventListener(null);
                    interstitialAd = null;
                }
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return YandexATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public String getNetworkPlacementId() {
        return adUnitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return YandexATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return YandexATInitManager.getInstance().getNetworkName();
    }

    @Override
    public void getBidRequestInfo(Context applicationContext, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBidRequestInfoListener bidRequestInfoListener) {
        // Records the unit id so getNetworkPlacementId can report it during bidding, before any
        // load runs.
        adUnitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        YandexATInitManager.getInstance().loadBidderToken(applicationContext, serverExtra, localExtra, YandexATInitManager.INTERSTITIAL_TYPE, bidRequestInfoListener);
    }

    // Format 0 is served by the generic Yandex adapter
    public Map<Integer, Class<? extends ATBaseAdAdapter>> getFormatAdapterMap() {
        Map<Integer, Class<? extends ATBaseAdAdapter>> map = new HashMap<>();
        map.put(0, YandexATAdapter.class);
        return map;
    }

    /**
     * One listener instance is shared by every show of this adapter. onAdShown reports nothing;
     * the show is reported from onAdImpression instead.
     */
    InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdFailedToShow(@NonNull AdError adError) {
            if (mImpressListener != null) {
                // Show failures go to the video-error callback with an empty code and the SDK's
                // description.
                mImpressListener.onInterstitialAdVideoError("", adError.getDescription());
            }
        }

        @Override
        public void onAdDismissed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onAdImpression(@Nullable ImpressionData impressionData) {
            if (mImpressListener != null && !impressionReported) {
                impressionReported = true;
                mImpressListener.onInterstitialAdShow();
            }
        }
    };

}
