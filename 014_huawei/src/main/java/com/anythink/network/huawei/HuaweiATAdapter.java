/*
 * Loads one Huawei native ad for the host after HuaweiATInitManager has initialized, and passes it
 * to the load listener wrapped as a HuaweiATExpressAd. Input checks run before init, and a
 * successful init leads to loadNativeAd. That method builds a NativeAdLoader whose two listeners
 * report the loaded ad or a failure code. They also forward clicks and impressions to the wrapper
 * held in expressAd.
 */
package com.anythink.network.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;

import java.util.Map;

/**
 * Native adapter: loads one Huawei native ad and hands it on as a HuaweiATExpressAd, whose click
 * and impression are reported from here.
 */
public class HuaweiATAdapter extends CustomNativeAdapter {

    /**
     * Set on every load from the ad_id server extra, even when the load then fails; it is null
     * before any load.
     */
    private String adId;
    HuaweiATExpressAd expressAd;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        adId = ATInitMediation.getStringFromMap(serverExtra, "ad_id");
        // An empty id and a null context are both rejected before init; when both hold, the
        // context message is the one reported.
        if (TextUtils.isEmpty(adId) || context == null) {
            notifyATLoadFail("", context == null ? "context is null." : "AdId is empty.");
            return;
        }
        HuaweiATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadNativeAd(context, serverExtra, localExtra);
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    private void loadNativeAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        NativeAdLoader loader = new NativeAdLoader(context, adId, new NativeAdLoader.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Stored before the listener call, so clicks and impressions that arrive later
                // have a wrapper to reach.
                expressAd = new HuaweiATExpressAd(context, nativeAd);
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(expressAd);
                }
            }
        }, new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // Only the code, as text, is reported; the message is empty.
                notifyATLoadFail(String.valueOf(errorCode), "");
            }

            @Override
            public void onAdClicked() {
                // Events that come before the ad loaded, or after destory cleared it, are dropped.
                if (expressAd != null) {
                    expressAd.notifyAdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                if (expressAd != null) {
                    expressAd.notifyAdImpression();
                }
            }
        });
        // Always a non-bidding param; the ad id goes to the loader, not the param.
        loader.loadAd(HuaweiATInitManager.getInstance().createAdParam(false, adId, localExtra, serverExtra));
    }

    @Override
    public void destory() {
        // Only the reference is dropped; later click and impression events are then ignored.
        expressAd = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return adId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return HuaweiATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return HuaweiATInitManager.getInstance().getNetworkName();
    }
}
