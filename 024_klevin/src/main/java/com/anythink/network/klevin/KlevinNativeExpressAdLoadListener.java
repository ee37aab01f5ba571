/*
 * Receives template ads from the SDK and renders only the first one at the stored size. The render
 * result, not this load callback, decides success, and it goes through
 * KlevinNativeExpressRenderListener.
 */
package com.anythink.network.klevin;

import com.tencent.klevin.ads.ad.AdSize;
import com.tencent.klevin.ads.ad.NativeExpressAd;

import java.util.List;

final class KlevinNativeExpressAdLoadListener implements NativeExpressAd.NativeExpressAdLoadListener {

    final KlevinATAdapter adapter;
    /**
     * The width comes from createAdSize in dp, and the height is always 0.
     */
    final AdSize size;// dp


    KlevinNativeExpressAdLoadListener(KlevinATAdapter adapter, AdSize size) {
        this.adapter = adapter;
        this.size = size;
    }


    @Override
    public void onAdLoadError(int code, String msg) {
        if (adapter.mLoadListener != null) {
            adapter.mLoadListener.onAdLoadError(String.valueOf(code), msg);
        }
    }

    @Override
    public void onAdLoaded(List<NativeExpressAd> list) {

        if (list != null && list.size() > 0) {
            // Any ads after the first are ignored.
            NativeExpressAd nativeAd = list.get(0);
            KlevinATNativeExpressAd atNativeAd = new KlevinATNativeExpressAd(nativeAd, new KlevinNativeExpressRenderListener(this));
            atNativeAd.render(size);


        } else {
            if (adapter.mLoadListener != null) {
                adapter.mLoadListener.onAdLoadError("", "no ad return");
            }
        }

    }
}
