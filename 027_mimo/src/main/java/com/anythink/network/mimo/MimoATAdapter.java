/*
 * Bridges the mediation framework's native-ad slot to the Mimo SDK, choosing between a
 * self-rendered NativeAd and a template TemplateAd by the server-supplied unit_type.
 * loadCustomNetworkAd validates unit_id and unit_type, asks the shared MimoATInitManager to
 * initialise the SDK, and on success posts loadByType to the main thread. The chosen load path
 * stores its SDK object in a field and, once loaded, wraps it in MimoATNativeAd or
 * MimoATNativeExpressAd for the load listener. destory releases whichever SDK objects are held,
 * and every failure is reported through mLoadListener.
 */
package com.anythink.network.mimo;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.TemplateAd;

import java.util.Map;

public class MimoATAdapter extends CustomNativeAdapter {


    /**
     * Empty until loadCustomNetworkAd runs; it is passed to both SDK load calls and returned by
     * getNetworkPlacementId.
     */
    private String placementId = "";
    /**
     * -1 marks a missing unit_type, matching the default given to getIntFromMap and the negative
     * check below.
     */
    private int unitType = -1;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        placementId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        unitType = ATInitMediation.getIntFromMap(serverExtra,"unit_type",-1);
        // Validation runs before SDK init, so a bad config fails without initialising anything;
        // each failure gives one error callback and returns.
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unit_id is empty!");
            }
            return;
        }
        // Only negatives are rejected here; a value such as 0 passes and is rejected later in
        // loadByType, after SDK init has already run.
        if (unitType < 0) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unit_type is empty!");
            }
            return;
        }
        MimoATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback(){
            @Override
            public void onSuccess() {
                // Loading is posted to the main thread instead of running directly inside the init
                // callback.
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadByType(context);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", msg);
                }
            }
        });


    }

    @Override
    public void destory() {
        // Either field can be null, because loadByType fills at most one of them; each is nulled
        // after destroy, so a second call does nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
    }


    /* 根据类型进行不同AD的加载 */
    private void loadByType(Context context){
        // unit_type 2 takes the self-rendered path and 1 the template path; anything else, e.g. 0,
        // ends in an "is not supported" load error.
        switch (unitType){
            case MimoATConst.NATIVE_TYPE_SELF_RENDERING:
                loadNativeAd(context);
                break;
            case MimoATConst.NATIVE_TYPE_NATIVE_EXPRESS:
                loadTemplateAd(context);
                break;
            default:
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "unit_type " + unitType + " is not supported!");
                }
                break;
        }
    }

    /**
     * Held so destory can release it; the same instance is also handed to MimoATNativeAd together
     * with the loaded data.
     */
    NativeAd nativeAd;
    private void loadNativeAd(final Context context) {
        nativeAd = new NativeAd();
        nativeAd.load(placementId, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData nativeAdData) {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(new MimoATNativeAd(context, nativeAdData, nativeAd));
                }
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                if (mLoadListener != null) {
                    // The SDK's integer error code is turned into a string for the listener.
                    mLoadListener.onAdLoadError(String.valueOf(code), message);
                }
            }
        });
    }

    /**
     * Held for destory; the loaded template reaches the framework only through the
     * MimoATNativeExpressAd wrapper built in onAdLoaded.
     */
    TemplateAd templateAd ;
    private void loadTemplateAd(final Context context) {
        templateAd = new TemplateAd();
        templateAd.load(this.placementId, new TemplateAd.TemplateAdLoadListener() {
            @Override
            public void onAdLoaded() {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(new MimoATNativeExpressAd(context, templateAd));
                }
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(code), message);
                }
            }
        });

    }




    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        // Version and name come from the shared init manager, so every Mimo adapter reports the
        // same values.
        return MimoATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return MimoATInitManager.getInstance().getNetworkName();
    }
}
