/*
 * Delegates load, show, readiness and teardown to one HuaweiATSplashBaseLoader held in loader,
 * built as a HuaweiATSplashLoadShowLoader. A plain load reuses any existing loader. A bidding
 * request always replaces it with a fresh loader flagged for bidding, then goes through the same
 * load, so its results and failures go to the bidding listener.
 */
package com.anythink.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.Map;

/**
 * Splash adapter that hands the load, show and lifecycle to a HuaweiATSplashLoadShowLoader.
 */
public class HuaweiATSplashAdapter extends CustomSplashAdapter {

    HuaweiATSplashBaseLoader loader;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Reused across loads; the loader keeps the load listener that was set when it was built.
        if (loader == null) {
            loader = new HuaweiATSplashLoadShowLoader(mLoadListener);
        }
        loader.loadCustomNetworkAd(context, serverExtra, localExtra);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Built and flagged before loadCustomNetworkAd, whose null check then keeps this loader
        // instead of making a plain one. Returns true in every case; failures arrive through the
        // bidding listener.
        loader = new HuaweiATSplashLoadShowLoader(mLoadListener);
        loader.isBiddingRequest = true;
        loader.biddingListener = biddingListener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Without a loader, show does nothing and isAdReady is false.
        if (loader != null) {
            loader.show(activity, container, mImpressionListener);
        }
    }

    @Override
    public boolean isAdReady() {
        return loader != null && loader.isAdReady();
    }

    @Override
    public void destory() {
        if (loader != null) {
            loader.destory();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        // Empty before any load.
        return loader != null ? loader.getNetworkPlacementId() : "";
    }

    @Override
    public String getNetworkSDKVersion() {
        return HuaweiATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return HuaweiATInitManager.getInstance().getNetworkName();
    }
}
