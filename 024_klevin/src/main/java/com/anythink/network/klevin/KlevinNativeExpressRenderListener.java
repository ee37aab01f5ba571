package com.anythink.network.klevin;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * Receives the render result of a template ad. The load counts as cached only after rendering
 * succeeds.
 */
final class KlevinNativeExpressRenderListener implements KlevinATNativeExpressAd.LoadCallbackListener {

    final KlevinNativeExpressAdLoadListener outer;

    KlevinNativeExpressRenderListener(KlevinNativeExpressAdLoadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(CustomNativeAd customNativeAd) {
        if (outer.adapter.mLoadListener != null) {
            outer.adapter.mLoadListener.onAdCacheLoaded(customNativeAd);
        }
    }


    @Override
    public void onFail(String errorCode, String errorMsg) {
        if (outer.adapter.mLoadListener != null) {
            outer.adapter.mLoadListener.onAdLoadError(errorCode, errorMsg);
        }
    }
}
