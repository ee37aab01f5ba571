/*
 * Drives a Mintegral rewarded video for the host. A load checks unit_id, waits for
 * GTMATInitManager, registers with GTMATHandlerManager and starts the plain or bid load; the
 * RewardVideoListener callbacks then turn SDK events into host load and impression events. The
 * adapter stays in the unit's load list from the start of a load until resources load, the load
 * fails or destory runs. Before showing, show marks it as the unit's showing adapter.
 */
package com.anythink.network.gtm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.Map;

/**
 * Rewarded video on the handler GTMATHandlerManager caches per unit id: load events come to every
 * adapter loading that unit, show events only to the adapter that shows. A won bid's payload
 * loads through the bid handler.
 */
public class GTMATRewardedVideoAdapter extends CustomRewardVideoAdapter implements RewardVideoListener {

    /**
     * Empty until a load sets it. Every registry call and getNetworkPlacementId use this key.
     */
    private String unitId = "";
    /**
     * The bid handler is stored here too, so show and isAdReady use whichever handler loaded.
     */
    private MBRewardVideoHandler handler;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Read before init, so it is already set when the init callback, show or destory run.
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unit_id is empty!");
            }
            return;
        }
        // The callback may run right away, or after an init already in progress finishes.
        GTMATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                GTMATHandlerManager.InitParams params = new GTMATHandlerManager.InitParams();
                params.context = context;
                params.appId = ATInitMediation.getStringFromMap(serverExtra, "appid");
                params.unitId = unitId;
                String payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
                // Registration comes before the load, so no load event of the shared handler
                // misses this adapter.
                GTMATHandlerManager.getInstance().addLoadAdapter(unitId, GTMATRewardedVideoAdapter.this);
                // With no payload the plain handler loads; a payload from a won bid goes to
                // loadFromBid.
                if (TextUtils.isEmpty(payload)) {
                    handler = GTMATHandlerManager.getInstance().getMBRewardVideoHandler(params);
                    handler.load();
                } else {
                    MBBidRewardVideoHandler bidHandler = GTMATHandlerManager.getInstance().getMBBidRewardVideoHandler(params);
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
        // show is a no-op until a load has created a handler.
        if (handler != null) {
            // Marked as the showing adapter before show, so play, click and close events come
            // here.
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
        // Removes this adapter from the unit in GTMATHandlerManager and drops the handler, so
        // isAdReady turns false.
        GTMATHandlerManager.getInstance().removeAdapter(unitId, this);
        handler = null;
    }

    @Override
    public void onLoadSuccess(MBridgeIds ids) {
        // Data loaded comes first; the cache callback waits for onVideoLoadSuccess.
        if (mLoadListener != null) {
            mLoadListener.onAdDataLoaded();
        }
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds ids) {
        // The load is answered, so this adapter leaves the unit's load list.
        GTMATHandlerManager.getInstance().removeAdapter(unitId, this);
        if (mLoadListener != null) {
            mLoadListener.onAdCacheLoaded();
        }
    }

    @Override
    public void onVideoLoadFail(MBridgeIds ids, String msg) {
        GTMATHandlerManager.getInstance().removeAdapter(unitId, this);
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", msg);
        }
    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayStart();
        }
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        // Completion reports play end and then the reward, so a close without onVideoComplete
        // grants no reward.
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayEnd();
            mImpressionListener.onReward();
        }
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdClosed();
        }
    }

    @Override
    public void onShowFail(MBridgeIds ids, String msg) {
        if (mImpressionListener != null) {
            // A show failure goes out as play failed with an empty code.
            mImpressionListener.onRewardedVideoAdPlayFailed("", msg);
        }
    }

    @Override
    public void onVideoAdClicked(MBridgeIds ids) {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayClicked();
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
