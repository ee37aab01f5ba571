/*
 * Receives self-rendered native ads from the SDK. It applies the adapter's play and mute settings
 * to each one and wraps each in KlevinATNativeAd. The whole batch is handed to mLoadListener, and
 * an empty or null list is reported as an error.
 */
package com.anythink.network.klevin;

import android.content.Context;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.tencent.klevin.ads.ad.NativeAd;

import java.util.ArrayList;
import java.util.List;

final class KlevinNativeAdLoadListener implements NativeAd.NativeAdLoadListener {

    final KlevinATAdapter adapter;
    final Context context;

    KlevinNativeAdLoadListener(KlevinATAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onAdLoadError(int code, String msg) {
        if (adapter.mLoadListener != null) {
            adapter.mLoadListener.onAdLoadError(String.valueOf(code), msg);
        }
    }

    @Override
    public void onAdLoaded(List<NativeAd> list) {

        // A null or empty list gets the "no ad return" error with an empty code.
        if (list != null && list.size() > 0) {

            List<CustomNativeAd> ads = new ArrayList<>();
            for (NativeAd nativeAd : list) {
                // autoPlayPolicy and muteMode are read from the adapter at callback time. A
                // muteMode of 0 means muted.
                nativeAd.setAutoPlayPolicy(adapter.autoPlayPolicy);
                nativeAd.setMute(adapter.muteMode == 0);
                ads.add(new KlevinATNativeAd(context, nativeAd));
            }
            // All ads go out in one onAdCacheLoaded call, in the SDK's order.
            CustomNativeAd[] cacheAds = ads.toArray(new CustomNativeAd[ads.size()]);
            if (adapter.mLoadListener != null) {
                adapter.mLoadListener.onAdCacheLoaded(cacheAds);
            }

        } else {
            if (adapter.mLoadListener != null) {
                adapter.mLoadListener.onAdLoadError("", "no ad return");
            }
        }

    }
}
