/*
 * Loads and shows a Mintegral interstitial. loadCustomNetworkAd rejects an empty unit_id, waits
 * for GTMATInitManager, registers itself with GTMATHandlerManager as a loader of the unit, and
 * loads through the plain handler or, with a payload, through the bid handler. The
 * NewInterstitialListener callbacks forward SDK events to the host's load and impression
 * listeners. Each path that ends a load or the adapter's life takes it off the unit's list.
 */
package com.anythink.network.gtm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

/**
 * Interstitial on the handler GTMATHandlerManager caches per unit id, as GTMATRewardedVideoAdapter.
 */
public class GTMATInterstitialAdapter extends CustomInterstitialAdapter implements NewInterstitialListener {

    /**
     * Empty until a load reads unit_id; the handler registry calls and getNetworkPlacementId all
     * key on it.
     */
    private String unitId = "";
    /**
     * Holds either the plain or the bid handler, since the bid handler is assigned to this same
     * field; show and isAdReady work on whichever one loaded.
     */
    private MBNewInterstitialHandler handler;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Stored before init, so the later callbacks, show and destory all use the same key.
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unit_id is empty!");
            }
            return;
        }
        GTMATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                GTMATHandlerManager.InitParams params = new GTMATHandlerManager.InitParams();
                params.context = context;
                params.appId = ATInitMediation.getStringFromMap(serverExtra, "appid");
                params.unitId = unitId;
                String payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
                // Registered before the load starts, so load events that the shared handler emits
                // for this unit find this adapter.
                GTMATHandlerManager.getInstance().addLoadAdapter(unitId, GTMATInterstitialAdapter.this);
                if (TextUtils.isEmpty(payload)) {
                    handler = GTMATHandlerManager.getInstance().getMBNewInterstitialHandler(params);
                    handler.load();
                } else {
                    MBBidInterstitialVideoHandler bidHandler = GTMATHandlerManager.getInstance().getMBBidInterstitialVideoHandler(params);
                    handler = bidHandler;
                    bidHandler.loadFromBid(payload);
                }
            }

            @Override
            public void onFail(String msg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", msg);
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // Without a handler, show does nothing and reports no error.
        if (handler != null) {
            // Set before show, so show events for the unit go to this adapter.
            GTMATHandlerManager.getInstance().setShowAdapter(unitId, this);
            handler.show();
        }
    }

    @Override
    public boolean isAdReady() {
        return handler != null && handler.isReady();
    }

    @Override
    public void destory() {
        // Also drops the handler, so isAdReady is false afterwards.
        GTMATHandlerManager.getInstance().removeAdapter(unitId, this);
        handler = null;
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds ids) {
        if (mLoadListener != null) {
            // Campaign data alone is reported as data loaded; the cache callback waits for the
            // resources.
            mLoadListener.onAdDataLoaded();
        }
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        // The load is answered, so this adapter leaves the unit's load list.
        GTMATHandlerManager.getInstance().removeAdapter(unitId, this);
        if (mLoadListener != null) {
            mLoadListener.onAdCacheLoaded();
        }
    }

    @Override
    public void onResourceLoadFail(MBridgeIds ids, String msg) {
        // A failed load also takes the adapter off the unit's list before the error goes out.
        GTMATHandlerManager.getInstance().removeAdapter(unitId, this);
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", msg);
        }
    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdShow();
        }
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdVideoEnd();
        }
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdClose();
        }
    }

    @Override
    public void onShowFail(MBridgeIds ids, String msg) {
        if (mImpressListener != null) {
            // A show failure is reported as a video error with an empty code.
            mImpressListener.onInterstitialAdVideoError("", msg);
        }
    }

    @Override
    public void onAdClicked(MBridgeIds ids) {
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdClicked();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return GTMATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return GTMATInitManager.getInstance().getNetworkName();
    }
}
