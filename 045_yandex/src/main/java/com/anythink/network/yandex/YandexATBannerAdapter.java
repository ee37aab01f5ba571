/*
 * Shows Yandex banner ads through the AnyThink banner adapter API. loadCustomNetworkAd reads the
 * unit id and bidding payload from the server extras and initializes the SDK through
 * YandexATInitManager. After that, loadBannerAd creates a BannerAdView, sizes it with
 * getBannerAdSize and forwards the SDK's load, click and impression events to mLoadListener and
 * mImpressionEventListener. The view is exposed through getBannerView and released on the main
 * thread by destory. getBidRequestInfo fetches a banner bidder token through the same manager.
 */
package com.anythink.network.yandex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.HashMap;
import java.util.Map;

public class YandexATBannerAdapter extends CustomBannerAdapter {
    /**
     * Created on each load and returned by getBannerView. It is null before the first load and
     * after the posted destroy has run.
     */
    BannerAdView bannerAdView;
    String adUnitId = "";
    String adSize = "";
    private String payload = "";

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        final Context applicationContext = context.getApplicationContext();
        try {
            adUnitId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");
            adSize = ATInitMediation.getStringFromMap(serverExtras, "size");
            // The return inside the try skips initSDK entirely, so an empty unit id produces
            // exactly one load error.
            if (TextUtils.isEmpty(adUnitId)) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", " adunitid is empty");
                }
                return;
            }

            payload = ATInitMediation.getStringFromMap(serverExtras, "payload");
        } catch (Exception e) {
            // A parsing exception is only logged; execution continues to initSDK with whatever
            // fields were set before it.
            Log.e("YandexATBannerAdapter", "loadCustomNetworkAd() >>> parse params exception:" + e.getMessage());
        }

        YandexATInitManager.getInstance().initSDK(applicationContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Both extras maps are forwarded so that the banner size is computed at load
                    // time from the current server and local values.
                    loadBannerAd(applicationContext, serverExtras, localExtras);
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

    private void loadBannerAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        bannerAdView = new BannerAdView(context);

        bannerAdView.setAdUnitId(adUnitId);
        // Local extras can override the server "size" code here; see getBannerAdSize for the order
        // of precedence.
        BannerAdSize bannerAdSize = YandexATInitManager.getBannerAdSize(context, serverExtras, localExtras);
        bannerAdView.setAdSize(bannerAdSize);

        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                if (mLoadListener != null) {
                    // No ad object is passed because the framework fetches the view through
                    // getBannerView.
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                if (mLoadListener != null) {
                    // The numeric code is turned into a string by concatenation.
                    mLoadListener.onAdLoadError(adRequestError.getCode() + "", adRequestError.getDescription());
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                // The SDK impression callback is what counts as the banner being shown. Leaving
                // and returning to the app are ignored.
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdShow();
                }
            }
        });

        // The request always carries the shared SDK parameters, plus bidding data only when
        // payload is non-empty.
        AdRequest adRequest = YandexATInitManager.getInstance().buildAdRequest(payload);
        bannerAdView.loadAd(adRequest);

    }

    @Override
    public View getBannerView() {
        return bannerAdView;
    }

    @Override
    public void destory() {
        // If nothing was ever loaded, there is nothing to destroy and no task is posted.
        if (bannerAdView == null) {
            return;
        }
        // Destruction runs on the main thread. The field is checked again inside the task because
        // another posted destroy may already have cleared it, and nulling it makes getBannerView
        // return null afterward.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView != null) {
                    bannerAdView.destroy();
                    bannerAdView = null;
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
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBidRequestInfoListener bidRequestInfoListener) {
        // Storing the unit id lets getNetworkPlacementId report it during bidding.
        adUnitId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");
        YandexATInitManager.getInstance().loadBidderToken(context, serverExtras, localExtras, YandexATInitManager.BANNER_TYPE, bidRequestInfoListener);
    }

    @Override
    public Map<Integer, Class<? extends ATBaseAdAdapter>> getFormatAdapterMap() {
        // Key 0 points the framework at the native adapter class for this network.
        Map<Integer, Class<? extends ATBaseAdAdapter>> formatAdapterMap = new HashMap<>();
        formatAdapterMap.put(0, YandexATAdapter.class);
        return formatAdapterMap;
    }
}
