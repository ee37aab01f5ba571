/*
 * Loads one Smaato native ad for the mediation host. loadCustomNetworkAd reads unit_id, inits the
 * SDK through SmATInitManager with the application context, and on success posts NativeAd.loadAd
 * to the main thread. The anonymous SDK listener wraps the loaded renderer in an SmATNativeAd and
 * hands it to mLoadListener. It then forwards later impressions and clicks to that same wrapper.
 */
package com.anythink.network.smaato;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.smaato.sdk.nativead.NativeAd;
import com.smaato.sdk.nativead.NativeAdRenderer;

import java.util.Map;

public class SmATAdapter extends CustomNativeAdapter {

    String unitId;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras) {
        // unitId is stored before validation, so even a failed load leaves the id it tried in
        // getNetworkPlacementId.
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");

        // A missing unit id and a null context share one message. Every load error in this class
        // is reported with an empty error code.
        if (TextUtils.isEmpty(unitId) || context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "smaato: unit_id or context is empty");
            }
            return;
        }

        // The init gets the application context, while the ad later wraps the context passed in.
        SmATInitManager.getInstance().initSDK(context.getApplicationContext(), serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context);
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });
    }

    private void startLoad(final Context context) {
        // Posting keeps NativeAd.loadAd on the main thread, whichever thread answered the init.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                NativeAd.loadAd(unitId, new NativeAd.Listener() {
                    // Held per listener, so each load's impressions and clicks reach the ad from
                    // that same load. Events before onAdLoaded find it null and are dropped.
                    SmATNativeAd smATNativeAd;

                    @Override
                    public void onAdLoaded(NativeAd nativeAd, NativeAdRenderer renderer) {
                        smATNativeAd = new SmATNativeAd(context, renderer);
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(smATNativeAd);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(NativeAd nativeAd, String error) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", error);
                        }
                    }

                    @Override
                    public void onAdImpressed(NativeAd nativeAd) {
                        if (smATNativeAd != null) {
                            smATNativeAd.notifyAdImpression();
                        }
                    }

                    @Override
                    public void onAdClicked(NativeAd nativeAd) {
                        if (smATNativeAd != null) {
                            smATNativeAd.notifyAdClicked();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destory() {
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
}
