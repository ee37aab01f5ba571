/*
 * Base class of the splash loaders that HuaweiATSplashAdapter drives. It holds the host's load and
 * bidding listeners, the bidding flag the adapter sets, and the splash event listener. A load
 * failure is routed by that flag. Subclasses supply loading, showing, readiness, the placement id
 * and teardown.
 */
package com.anythink.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.Map;

/**
 * The base of the splash loaders: holds the host's listeners and reports a load failure to the
 * bidding listener for a bidding request, else to the load listener.
 */
public abstract class HuaweiATSplashBaseLoader {

    /**
     * Set by the adapter before the load starts and read at failure time to pick the listener.
     */
    boolean isBiddingRequest;
    ATCustomLoadListener loadListener;
    ATBiddingListener biddingListener;
    CustomSplashEventListener splashEventListener;

    public HuaweiATSplashBaseLoader(ATCustomLoadListener customLoadListener) {
        this.loadListener = customLoadListener;
    }

    /**
     * A bidding request turns the failure into a failed bidding result carrying msg, and code is
     * dropped; otherwise the load listener gets both. A missing listener on the chosen route means
     * no report, with no fallback to the other listener.
     */
    void notifyLoadFail(String code, String msg) {
        if (isBiddingRequest) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
            }
        } else if (loadListener != null) {
            loadListener.onAdLoadError(code, msg);
        }
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container, CustomSplashEventListener splashEventListener);
}
