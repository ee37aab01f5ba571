/*
 * Loads a Yandex native ad for the AnyThink mediation layer. loadCustomNetworkAd copies the unit
 * id, unit type, bidding payload and size hints from the extras into fields, then asks the shared
 * YandexATInitManager to initialize the SDK. Once that succeeds, loadNativeAd builds a
 * NativeAdLoader request from those fields. A loaded ad is wrapped in YandexATNativeAd and passed
 * to mLoadListener, and each failure path reports onAdLoadError instead. The fields are shared
 * between the load call and the asynchronous callbacks, so they must be filled before loadNativeAd
 * runs.
 */
package com.anythink.network.yandex;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import java.util.HashMap;
import java.util.Map;

public class YandexATAdapter extends CustomNativeAdapter {


    /**
     * Passed unchanged to YandexATNativeAd; an empty value is replaced by "0" in loadNativeAd.
     */
    String unitType = "";
    /**
     * Strings read from local extras that are sent as request parameters only when they are
     * non-empty.
     */
    String preferableWidth = "";

    String preferableHeight = "";

    private String adUnitId = "";
    private NativeAdLoader nativeAdLoader;
    private String payload = "";

    /**
     * Read from the "key_width" and "key_height" local extras, defaulting to 0, and handed to
     * YandexATNativeAd. When localExtras is null they keep any values from an earlier load on this
     * instance.
     */
    int keyWidth;
    int keyHeight;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        if (context == null || serverExtras == null) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        adUnitId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");
        // A missing unit id is reported before SDK initialization is started, so no init work
        // happens for an unusable request.
        if (TextUtils.isEmpty(adUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unitId is empty");
            }
            return;
        }

        unitType = ATInitMediation.getStringFromMap(serverExtras, "unit_type");

        payload = ATInitMediation.getStringFromMap(serverExtras, "payload");

        if (localExtras != null) {
            preferableWidth = ATInitMediation.getStringFromMap(localExtras, YandexATConst.PREFERABLE_WIDTH_KEY);
            preferableHeight = ATInitMediation.getStringFromMap(localExtras, YandexATConst.PREFERABLE_HEIGHT_KEY);
            keyWidth = ATInitMediation.getIntFromMap(localExtras, "key_width", 0);
            keyHeight = ATInitMediation.getIntFromMap(localExtras, "key_height", 0);
        }

        // Loading waits for SDK initialization. The try in onSuccess turns anything thrown while
        // building or starting the request into a load error instead of letting it escape the init
        // callback.
        YandexATInitManager.getInstance().initSDK(applicationContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    loadNativeAd(applicationContext);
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

    private void loadNativeAd(Context context) {
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "context must can not be null.");
            }
            return;
        }
        // adUnitId is a field that getBidRequestInfo can also overwrite, so it is checked again at
        // load time.
        if (TextUtils.isEmpty(adUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adUnitId must can not be empty.");
            }
            return;
        }

        if (TextUtils.isEmpty(unitType)) {
            unitType = "0";
        }

        // A fresh loader is created on every load and kept in a field.
        nativeAdLoader = new NativeAdLoader(context);

        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd nativeAd) {
                try {
                    // Constructing the wrapper can itself throw; that is caught below and reported
                    // as a load error rather than a cached ad.
                    YandexATNativeAd yandexATNativeAd = new YandexATNativeAd(context, nativeAd, unitType, keyWidth, keyHeight);
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded(yandexATNativeAd);
                    }
                } catch (Throwable e) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Yandex error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                if (mLoadListener != null && adRequestError != null) {
                    // The numeric error code becomes the string error code expected by the
                    // listener.
                    mLoadListener.onAdLoadError(String.valueOf(adRequestError.getCode()), adRequestError.getDescription());
                }
            }
        });

        // Instance-initializer map: the preferable size fields are read when the map is built, and
        // each key is added only if its value is non-empty.
        HashMap<String, String> parameterMap = new HashMap<String, String>() {
            {
                if (!TextUtils.isEmpty(preferableWidth)) {
                    put("preferable-width", preferableWidth);
                }
                if (!TextUtils.isEmpty(preferableHeight)) {
                    put("preferable-height", preferableHeight);
                }

            }
        };

        NativeAdRequestConfiguration.Builder builder = new NativeAdRequestConfiguration.Builder(adUnitId);
        // The shared SDK parameters are added after the size keys, so putAll would replace any key
        // the two maps have in common.
        YandexATInitManager.getInstance().fillParameters(parameterMap);
        builder.setParameters(parameterMap);

        // Bidding data is attached only when a payload was supplied; otherwise the request goes
        // out without it.
        if (!TextUtils.isEmpty(payload)) {
            builder.setBiddingData(payload);
        }
        builder.setShouldLoadImagesAutomatically(true);
        nativeAdLoader.loadAd(builder.build());

    }

    @Override
    public void destory() {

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

        // Storing the unit id here lets getNetworkPlacementId report it during bidding, before any
        // load has run.
        adUnitId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");
        YandexATInitManager.getInstance().loadBidderToken(context, serverExtras, localExtras,  YandexATInitManager.NATIVE_TYPE, bidRequestInfoListener);

    }
}
