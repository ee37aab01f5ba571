/*
 * Loads and shows HyBid rewarded ads for the mediation framework. It follows the same steps as the
 * interstitial adapter: check inputs, read the zone id, start the SDK through the shared init
 * manager, then create and load an ad whose RewardedAdListener reports back. startBiddingRequest
 * marks the adapter as bidding before loading. The rewardedAd field is shared with the listener,
 * which reads its bid points when a load succeeds.
 */
package com.anythink.network.pubnative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;

public class PubNativeATRewardVideoAdapter extends CustomRewardVideoAdapter {

    HyBidRewardedAd rewardedAd;

    private String placementId;

    boolean biddingRequested;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Both arguments are required; reporting the error here ends the load before the SDK is
        // started.
        if (context == null || serverExtra == null) {
            PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "context or serverExtra can not be null.");
            return;
        }
        // TextUtils.isEmpty treats a missing key and an empty string alike, and both end the load
        // with an error.
        placementId = PubNativeATInitManager.getStringByMap(serverExtra, "zone_id");
        if (TextUtils.isEmpty(placementId)) {
            PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, "ad placement id can not be null.");
            return;
        }
        // onSuccess runs the actual load, while onFail passes the init message on unchanged as the
        // load error.
        PubNativeATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadRewardedAd(context);
            }

            @Override
            public void onFail(String message) {
                PubNativeATInitManager.getInstance().onAdLoadErrorCalled(biddingRequested, mBiddingListener, mLoadListener, message);
            }
        });
    }

    private void loadRewardedAd(Context context) {
        // Each load assigns a new ad object to the field, so the listener reads bid points from
        // the latest one.
        rewardedAd = new HyBidRewardedAd(context, placementId, new RewardedAdListener(this));
        rewardedAd.load();
    }

    @Override
    public void destory() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return PubNativeATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return PubNativeATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // False before a load and after destory has cleared the field.
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void show(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.show();
        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Set before loading because the validation errors above are reported inside this same
        // call and read the flag.
        biddingRequested = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }
}
