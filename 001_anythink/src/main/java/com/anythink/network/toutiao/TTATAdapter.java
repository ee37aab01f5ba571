/*
 * Native-ad adapter that, on every load request, ignores both extras maps and builds one NativeAd
 * filled with fixed text and image addresses. It reports that ad to the inherited load listener at
 * once, without any network request.
 */
package com.anythink.network.toutiao;

import android.content.Context;

import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

public class TTATAdapter extends CustomNativeAdapter {
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        NativeAd nativeAd = new NativeAd(context);
        nativeAd.setTitle("「招聘」对外任教汉语教师，招聘详情，速戳！");
        nativeAd.setAdFrom("测试");
        nativeAd.setCallToActionText("查看");
        nativeAd.setMainImageUrl("https://f10.baidu.com/it/u=836177034,205699979&fm=76");
        nativeAd.setAdChoiceIconUrl("https://f10.baidu.com/it/u=836177034,205699979&fm=76");
        nativeAd.setIconImageUrl("https://f10.baidu.com/it/u=836177034,205699979&fm=76");
        nativeAd.setDescriptionText("对外汉语教师");
        // Success is reported synchronously, inside the load call, as a one-element array, so
        // callers see the ad before this method returns.
        mLoadListener.onAdCacheLoaded(new BaseAd[]{nativeAd});
    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        // No placement id is reported, because loading never reads one from the extras.
        return null;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "3.1.0.0";
    }

    @Override
    public String getNetworkName() {
        return "Pangle(Tiktok)";
    }
}
