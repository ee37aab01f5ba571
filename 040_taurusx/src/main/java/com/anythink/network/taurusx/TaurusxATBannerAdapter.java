/*
 * Loads a TaurusX banner for the mediation layer and exposes its view. loadCustomNetworkAd stores
 * the placement id and size, then waits for the shared init manager. It then checks the placement
 * id and that the context is an Activity before building the banner. The banner object is kept in
 * a field so the load listener can read its view and destory can release it, and the view is kept
 * apart for getBannerView. Shown, clicked and closed events are forwarded to the impression
 * listener when one is set.
 */
package com.anythink.network.taurusx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.taurusx.tax.api.OnTaurusXBannerListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXBannerAds;
import com.taurusx.tax.core.AdSize;

import java.util.Map;

public class TaurusxATBannerAdapter extends CustomBannerAdapter {

    private String placementId;
    private String size;
    /**
     * Live SDK banner; null before a load and again after destory.
     */
    TaurusXBannerAds bannerAds;
    /**
     * Stays null until onAdLoaded runs, so getBannerView returns null before a successful load.
     */
    View bannerView;
    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtra, Map<String, Object> local, ATBidRequestInfoListener bidRequestInfoListener) {
        // Passes true so the bid request also carries the width and height parsed from the size
        // setting.
        TaurusxATInitManager.getInstance().requestBidInfo(context, serverExtra, bidRequestInfoListener, true);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtras) {

        loadPlacementParams(serverExtra);

        TaurusxATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadBannerInternal(context, serverExtra);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    @Override
    public void destory() {
        if(bannerAds != null) {
            bannerAds.destroy();
            bannerAds = null;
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
    public boolean setUserDataConsent(Context context, boolean result, boolean isEUTraffic) {
        return TaurusxATInitManager.getInstance().setUserDataConsent(context, result, isEUTraffic);
    }

    private void loadPlacementParams(Map<String, Object> serverExtra) {
        placementId = TaurusxATInitManager.getStringFromMap(serverExtra, TaurusxATInitManager.PLACEMENT_ID_KEY);
        size = TaurusxATInitManager.getStringFromMap(serverExtra, TaurusxATInitManager.SIZE_KEY);
    }

    /**
     * Both checks run in order and the later one overwrites the message. So when the placement id
     * is empty and the context is not an Activity, the reported error is the Activity one.
     */
    private String validateContext(Context context) {
        String errMsg = "";
        if (TextUtils.isEmpty(placementId)) {
            errMsg = "placementId is null or empty";
        }

        if (!(context instanceof Activity)) {
            errMsg = "context must be a activity";
        }

        return errMsg;
    }

    /**
     * Maps the size setting to an SDK size. Only the exact string "320x50" selects 320 by 50;
     * null, empty or any other value such as "728x90" falls back to 300 by 250.
     */
    private AdSize getAdSize() {
        AdSize adSize = AdSize.Banner_300_250;

        if ("320x50".equals(size)) {
            adSize = AdSize.Banner_320_50;
        }

        return adSize;
    }

    private void loadBannerInternal(final Context context, final Map<String, Object> serverExtra) {
        String errMsg = validateContext(context);

        if (!TextUtils.isEmpty(errMsg)) {
            notifyATLoadFail("", errMsg);
            return;
        }


        // The cast holds because validateContext has already rejected any context that is not an
        // Activity.
        bannerAds = new TaurusXBannerAds((Activity) context);
        // Turns off the SDK's own refresh, so the banner changes only when this adapter loads
        // again.
        bannerAds.setAutoRefresh(false);

        bannerAds.setAdUnitId(placementId);
        bannerAds.setAdSize(getAdSize());
        bannerAds.setListener(new OnTaurusXBannerListener() {
            @Override
            public void onAdLoaded() {
                // If destory ran before the SDK answered, bannerAds is null here and the load is
                // reported as failed instead of cached.
                if (bannerAds != null) {
                    bannerView = bannerAds.getAdView();
                    if(mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                } else {
                    notifyATLoadFail("", "mTaurusXBannerAds is null");
                }
            }

            @Override
            public void onAdShown() {
                if(mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if(mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if(mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClose();
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                if (taurusXAdError != null) {
                    notifyATLoadFail(String.valueOf(taurusXAdError.getCode()), taurusXAdError.getMessage());
                } else {
                    notifyATLoadFail("", "onAdFailedToLoad() >>> called");
                }
            }
        });

        // Same bid switch as the native adapter: a non-empty payload loads from the bid response,
        // otherwise a plain request is made.
        String payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
        if(TextUtils.isEmpty(payload)) {
            bannerAds.loadBanner();
        } else {
            bannerAds.loadBannerFromBid(payload);
        }
    }

}
