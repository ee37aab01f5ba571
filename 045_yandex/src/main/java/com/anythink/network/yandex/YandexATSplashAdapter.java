/*
 * Bridges the Yandex app-open ad SDK into the mediation framework's splash format.
 * loadCustomNetworkAd reads the unit id, initializes the SDK through the shared
 * YandexATInitManager, then loads an AppOpenAd that it keeps in appOpenAd. Load results go to
 * mLoadListener. isAdReady checks that reference. show maps Yandex show, click, impression and
 * dismiss events onto mImpressionListener. A successful load must therefore come before show, and
 * destory clears the ad afterwards.
 */
package com.anythink.network.yandex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.HashMap;
import java.util.Map;

public class YandexATSplashAdapter extends CustomSplashAdapter {

    /**
     * Holds the unit id from the last load call and stays empty until then; getNetworkPlacementId
     * returns it unchanged.
     */
    String adUnitId = "";
    /**
     * Set only by the load callback and cleared by destory; non-null is exactly what isAdReady
     * reports as ready.
     */
    AppOpenAd appOpenAd;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {

        // Both SDK init and the loader receive the application context rather than the caller's
        // context.
        final Context appContext = context.getApplicationContext();

        adUnitId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");
        // A missing or empty unit id fails at once with an empty error code, before any SDK init
        // is attempted.
        if (TextUtils.isEmpty(adUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", " adunitid is empty");
            }
            return;
        }
        // The ad request starts only inside onSuccess; an init failure is passed to the load
        // listener unchanged as its cause.
        YandexATInitManager.getInstance().initSDK(appContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    AppOpenAdLoader appOpenAdLoader = new AppOpenAdLoader(appContext);
                    appOpenAdLoader.setAdLoadListener(new AppOpenAdLoadListener() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            // The ad stays in this adapter, so the listener is told of success
                            // with an empty BaseAd array.
                            appOpenAd = ad;
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded(new BaseAd[0]);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                            if (mLoadListener != null) {
                                // The numeric Yandex code is turned into a string, e.g. code 3
                                // becomes "3".
                                mLoadListener.onAdLoadError(adRequestError.getCode() + "", adRequestError.getDescription());
                            }
                        }
                    });
                    appOpenAdLoader.loadAd(YandexATInitManager.getInstance().buildAdRequestConfiguration(adUnitId, ""));
                } catch (Throwable e) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Yandex error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String cause) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", cause);
                }
            }
        });

    }

    @Override
    public boolean isAdReady() {
        if (appOpenAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {

        // Without an activity the show fails with code 4006 and is followed by a dismiss, so the
        // caller still receives a closing callback.
        if (activity == null) {
            mDismissType = 99;
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "Yandex activity is null"));
                mImpressionListener.onSplashAdDismiss();
            }
            return;
        }

        if (appOpenAd != null) {
            // Impression, not onAdShown, is what reports the splash as shown; onAdShown
            // deliberately forwards nothing.
            AppOpenAdEventListener appOpenAdEventListener = new AppOpenAdEventListener() {
                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                    // Show failure follows the same pattern as the other failure paths: failure
                    // with code 4006, then dismiss.
                    mDismissType = 99;
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", adError.getDescription()));
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }
            };
            if (appOpenAd != null) {
                // The listener is attached before show so that events raised during show reach it.
                appOpenAd.setAdEventListener(appOpenAdEventListener);
            }
            appOpenAd.show(activity);
        } else {
            // Reached when show comes before a successful load or after destory.
            mDismissType = 99;
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "Yandex AppOpenAd is null"));
                mImpressionListener.onSplashAdDismiss();
            }
        }

    }

    @Override
    public boolean setUserDataConsent(Context context, boolean consent, boolean isEUTraffic) {
        return YandexATInitManager.getInstance().setUserDataConsent(context, consent, isEUTraffic);
    }

    @Override
    public void destory() {
        // Detaching the listener stops further callbacks, and nulling the ad makes isAdReady
        // return false.
        if (appOpenAd != null) {
            appOpenAd.setAdEventListener(null);
            appOpenAd = null;
        }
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
    public Map<Integer, Class<? extends ATBaseAdAdapter>> getFormatAdapterMap() {
        Map<Integer, Class<? extends ATBaseAdAdapter>> map = new HashMap<>();
        map.put(0, YandexATAdapter.class);
        return map;
    }
}
