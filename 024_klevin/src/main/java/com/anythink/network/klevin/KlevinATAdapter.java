/*
 * Loads Klevin native ads for the mediation layer. It reads the placement id and video settings
 * from the server extras, then asks the shared init manager to start the SDK. Once the SDK is
 * ready, it picks either the template (express) path or the self-rendered native path. The
 * package-private fields autoPlayPolicy and muteMode are read later by KlevinNativeAdLoadListener,
 * which passes loaded ads back through mLoadListener.
 */
package com.anythink.network.klevin;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.tencent.klevin.ads.ad.AdSize;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.ad.NativeExpressAd;
import com.tencent.klevin.ads.ad.NativeExpressAdRequest;

import java.util.Map;

public class KlevinATAdapter extends CustomNativeAdapter {


    private long posId;


    private int autoDownloadPolicy;
    int autoPlayPolicy;
    private int unitType = 1;
    int muteMode = 0;


    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {

        String posId_str = "";
        if (!TextUtils.isEmpty(posId_str = ATInitMediation.getStringFromMap(serverExtras, "pos_id"))) {
            // A pos_id that is not a number makes parseLong throw NumberFormatException, and
            // nothing in this method catches it.
            posId = Long.parseLong(posId_str);
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "PosId is empty!");
            }
            return;
        }

        // Both flags default to 1 when absent.
        int videoautoload = ATInitMediation.getIntFromMap(serverExtras, "video_autoload", 1);
        int videoautoplay = ATInitMediation.getIntFromMap(serverExtras, "video_autoplay", 1);
        // The value is inverted, so video_autoload 1 gives autoDownloadPolicy 0 and 0 gives 1. Any
        // other value leaves the field as it was, which is 0 on a fresh adapter.
        switch (videoautoload) {
            case 0:
                autoDownloadPolicy = 1;
                break;
            case 1:
                autoDownloadPolicy = 0;
                break;
        }
        // Only 0, 1 and 2 are copied, and any other value keeps the previous autoPlayPolicy.
        switch (videoautoplay) {
            case 0:
                autoPlayPolicy = 0;
                break;
            case 1:
                autoPlayPolicy = 1;
                break;
            case 2:
                autoPlayPolicy = 2;
                break;
        }
        // A unit_type of 2 takes the express path in onSuccess, and every other value loads
        // self-rendered native ads.
        unitType = ATInitMediation.getIntFromMap(serverExtras, "unit_type", 1);
        // A v_m of 0 (the default) later turns into setMute(true).
        muteMode = ATInitMediation.getIntFromMap(serverExtras, "v_m", 0);

        KlevinATInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                switch (unitType) {
                    // 2: 模板广告
                    case 2:
                        loadExpressAd(context.getApplicationContext(), localExtras);
                        break;

                    default:
                        loadNativeAd(context.getApplicationContext());
                        break;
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

    /**
     * Asks for exactly one ad and passes the current autoDownloadPolicy. The listener receives
     * this adapter so it can read the video settings and report back.
     */
    private void loadNativeAd(final Context context) {

        NativeAdRequest.Builder adRequestBuilder = new NativeAdRequest.Builder();
        adRequestBuilder.setAutoDownloadPolicy(autoDownloadPolicy).setPosId(posId).setAdCount(1);
        NativeAd.load(adRequestBuilder.build(), new KlevinNativeAdLoadListener(this, context));
    }


    /**
     * 信息流模板广告
     */
    private void loadExpressAd(final Context context, Map<String, Object> localExtras) {

        // The width comes from key_width. The height prefers KlevinATConst.AD_HEIGHT over
        // key_height. A non-numeric or null value throws inside the try, and whatever was parsed
        // before the throw is kept.
        int width = 0, height = 0;

        try {

            if (localExtras.containsKey("key_width")) {
                width = Integer.parseInt(localExtras.get("key_width").toString());
            }

            if (localExtras.containsKey(KlevinATConst.AD_HEIGHT)) {
                height = Integer.parseInt(localExtras.get(KlevinATConst.AD_HEIGHT).toString());

            } else if (localExtras.containsKey("key_height")) {
                height = Integer.parseInt(localExtras.get("key_height").toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // A width of 0 means it was missing or could not be parsed, so the load fails at once.
        if (width == 0) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "need set localExtras ATAdConst.KEY.AD_WIDTH for klevin express native ad");
            }
            return;
        }

        AdSize adSize = createAdSize(context, width, height);


        NativeExpressAdRequest.Builder builder = new NativeExpressAdRequest.Builder();
        builder.setMute(muteMode == 0);
        builder.setAutoDownloadPolicy(autoDownloadPolicy).setPosId(posId).setAdCount(1);
        NativeExpressAd.load(builder.build(), new KlevinNativeExpressAdLoadListener(this, adSize));
    }

    /**
     * Example: width 1080 px at density 3.0 gives 1080 / 3 + 0.5 = 360.5, so this returns
     * AdSize(360.5, 0).
     */
    private static AdSize createAdSize(Context context, int width, int height) {
        //把传入的px尺寸转换成dp，高度传0
        float widthDp = pxToDp(context, width);
        if (height != 0) {
            pxToDp(context, height);
        }
        return new AdSize(widthDp, 0f);
    }


    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        // Returns "0" until a pos_id has been parsed.
        return String.valueOf(posId);
    }


    @Override
    public String getNetworkSDKVersion() {
        return KlevinATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return KlevinATInitManager.getInstance().getNetworkName();
    }


    /**
     * A density of zero or less is treated as 1, so 100 px then becomes 100.5.
     */
    private static float pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / (scale <= 0 ? 1 : scale) + 0.5f);
    }

}
