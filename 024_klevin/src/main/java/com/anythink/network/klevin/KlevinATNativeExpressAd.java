/*
 * Wraps a Klevin NativeExpressAd as a host native ad. render installs one interaction listener on
 * the SDK ad, then asks the SDK to render it. A render success stores the view and passes this
 * object to the LoadCallbackListener; a failure passes the code as a string. Impression, click and
 * close become host notifications. destroy releases the SDK ad and drops the view and the
 * callback, so later render outcomes reach no one.
 */
package com.anythink.network.klevin;

import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.tencent.klevin.ads.ad.AdSize;
import com.tencent.klevin.ads.ad.NativeExpressAd;

/**
 * Klevin template ad. The SDK renders the view; the load counts only once rendering succeeds.
 * Because isNativeExpress is true, the host places getAdMediaView instead of binding fields.
 */
public class KlevinATNativeExpressAd extends CustomNativeAd {

    /**
     * Receives only the render outcome. Its onSuccess gets this wrapper, ready to be placed.
     */
    interface LoadCallbackListener {
        void onSuccess(CustomNativeAd customNativeAd);

        void onFail(String errorCode, String errorMsg);
    }

    private NativeExpressAd expressAd;
    private LoadCallbackListener loadCallbackListener;
    private View expressView;

    KlevinATNativeExpressAd(NativeExpressAd expressAd, LoadCallbackListener loadCallbackListener) {
        this.expressAd = expressAd;
        this.loadCallbackListener = loadCallbackListener;
    }

    /**
     * Renders at the given dp size. The result goes to the LoadCallbackListener; later events go to
     * the host.
     */
    void render(AdSize size) {
        // The listener is set before render(size) is called, so the render outcome always finds
        // it.
        expressAd.setAdInteractionListener(new NativeExpressAd.AdInteractionListener() {
            @Override
            public void onRenderSuccess(View view) {
                // The view is stored before onSuccess, so getAdMediaView already returns it inside
                // that callback.
                expressView = view;
                if (loadCallbackListener != null) {
                    loadCallbackListener.onSuccess(KlevinATNativeExpressAd.this);
                }
            }

            @Override
            public void onRenderFailed(int code, String msg) {
                if (loadCallbackListener != null) {
                    loadCallbackListener.onFail(String.valueOf(code), msg);
                }
            }

            @Override
            public void onAdShow() {
                notifyAdImpression();
            }

            @Override
            public void onAdClick() {
                notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                // The SDK close event is reported as a dislike click.
                notifyAdDislikeClick();
            }
        });
        expressAd.render(size);
    }

    @Override
    public View getAdMediaView(Object... object) {
        // Returns null until a render succeeds, and again after destroy.
        return expressView;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        expressView = null;
        // Cleared so the null checks in the render callbacks drop any outcome that arrives after
        // destroy.
        loadCallbackListener = null;
    }
}
