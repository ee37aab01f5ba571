// Stand-in for the mediation host SDK: the base of every ad-format adapter. The host sets the listener fields before it loads, bids or shows.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public ATCustomLoadListener mLoadListener;
    public ATBiddingListener mBiddingListener;
    public int mDismissType;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    public boolean isAdReady() {
        return false;
    }

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    public void getBidRequestInfo(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                  ATBidRequestInfoListener bidRequestInfoListener) {
        if (bidRequestInfoListener != null) {
            bidRequestInfoListener.onFailed(getNetworkName() + " offers no bid request info");
        }
    }

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                       ATBiddingListener biddingListener) {
        return false;
    }

    public Map<Integer, Class<? extends ATBaseAdAdapter>> getFormatAdapterMap() {
        return null;
    }

    public MediationBidManager getBidManager() {
        return null;
    }

    public ATInitMediation getMediationInitManager() {
        return null;
    }

    /**
     * Reports a load failure: to the bidding listener while the host waits for a bid, else to the load listener.
     */
    public void notifyATLoadFail(String errorCode, String errorMsg) {
        if (mBiddingListener != null) {
            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorCode + ": " + errorMsg), null);
        } else if (mLoadListener != null) {
            mLoadListener.onAdLoadError(errorCode, errorMsg);
        }
    }

    public void postOnMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
