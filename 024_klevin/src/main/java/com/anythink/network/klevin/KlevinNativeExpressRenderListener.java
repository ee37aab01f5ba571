/*
 * Passes the render outcome of a template ad to the adapter's mLoadListener, reached through the
 * load listener that created it.
 */
package com.anythink.network.klevin;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

final class KlevinNativeExpressRenderListener implements KlevinATNativeExpressAd.LoadCallbackListener {

    final KlevinNativeExpressAdLoadListener loadListener;

    KlevinNativeExpressRenderListener(KlevinNativeExpressAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onSuccess(CustomNativeAd customNativeAd) {
        // A rendered ad is reported as loaded only here, after rendering has finished.
        if (loadListener.adapter.mLoadListener != null) {
            loadListener.adapter.mLoadListener.onAdCacheLoaded(customNativeAd);
        }
    }


    @Override
    public void onFail(String errorCode, String errorMsg) {
        if (loadListener.adapter.mLoadListener != null) {
            loadListener.adapter.mLoadListener.onAdLoadError(errorCode, errorMsg);
        }
    }
}
