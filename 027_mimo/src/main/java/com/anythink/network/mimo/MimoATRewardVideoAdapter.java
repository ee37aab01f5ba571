/*
 * Adapts the Mimo RewardVideoAd to the reward video adapter contract. loadCustomNetworkAd checks
 * the unit_id from serverExtra, initialises the SDK through MimoATInitManager, then requests the
 * ad on the main thread. The load listener turns SDK results into cache-loaded or load-error
 * callbacks and sets the adLoaded flag read by isAdReady. show plays the ad with an interaction
 * listener that relays click, close, failure, start, completion and reward events to the
 * impression listener. destory recycles the SDK object.
 */
package com.anythink.network.mimo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.Map;

public class MimoATRewardVideoAdapter extends CustomRewardVideoAdapter {

    private final String simpleName = getClass().getSimpleName();

    /**
     * Empty until loadCustomNetworkAd reads it from serverExtra; it is also what
     * getNetworkPlacementId reports.
     */
    private String unitId="";
    private RewardVideoAd  rewardVideoAd;
    private boolean adLoaded = false;

    /**
     * Reuses one RewardVideoAd across loads and clears the ready flag before each request, so
     * isAdReady stays false until onAdLoadSuccess.
     */
    private void requestLoad(){
        adLoaded = false;
        if(rewardVideoAd == null){
            rewardVideoAd = new RewardVideoAd();
        }
        if(!adLoaded) {
            rewardVideoAd.loadAd(unitId, loadListener);
        }
    }

    private RewardVideoAd.RewardVideoLoadListener loadListener = new RewardVideoAd.RewardVideoLoadListener(){
        @Override
        public void onAdRequestSuccess() {
        }

        @Override
        public void onAdLoadSuccess() {
            // This is the only place adLoaded becomes true. A new request, playback start or
            // destory clears it again.
            adLoaded = true;
            if(mLoadListener != null){
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            if(mLoadListener != null) {
                // The numeric SDK code is passed on as a string; for example, code 5 is reported
                // as "5".
                mLoadListener.onAdLoadError(String.valueOf(code), message);
            }
        }
    };
    @Override
    public void show(Activity activity) {
        // An exception from showAd is only printed, so no play-failure callback reaches the host
        // in that case.
        try{
            rewardVideoAd.showAd(activity,interactionListener);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private RewardVideoAd.RewardVideoInteractionListener interactionListener =  new RewardVideoAd.RewardVideoInteractionListener() {
        @Override
        public void onAdPresent() {
        }

        @Override
        public void onAdClick() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onAdDismissed() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onAdFailed(String message) {
            if(mImpressionListener != null){
                // The SDK gives no code here, so an empty code string is sent along with the
                // message.
                mImpressionListener.onRewardedVideoAdPlayFailed("",message);
            }
        }

        @Override
        public void onVideoStart() {
            // A started ad counts as used, so isAdReady reports false until another load succeeds.
            adLoaded = false;
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoSkip() {
            // dismissed by skipping
            mDismissType = 2;
        }

        @Override
        public void onVideoComplete() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }

        @Override
        public void onPicAdEnd() {
        }

        @Override
        public void onReward() {
            if(mImpressionListener != null){
                mImpressionListener.onReward();
            }
        }
    };

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        // A missing or empty unit_id fails the load at once, with an empty code, before the SDK is
        // touched.
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unit_id is empty!");
            }
            return;
        }

        MimoATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // The request is posted to the main thread. A throw while posting is reported
                    // as a load error whose message carries the "Mimo: startLoadAd error" prefix.
                    postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            requestLoad();
                        }
                    });
                } catch (final Throwable e) {
                    e.printStackTrace();
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Mimo: startLoadAd error, " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String error) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", error);
                }
            }
        });
    }

    @Override
    public void destory() {
        // A second call finds the field null and does nothing. After this, the next load creates a
        // new RewardVideoAd.
        if(rewardVideoAd != null){
            rewardVideoAd.recycle();
            rewardVideoAd = null;
            adLoaded = false;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    /**
     * The version and network name come from the shared MimoATInitManager instance, not from this
     * adapter.
     */
    @Override
    public String getNetworkSDKVersion() {
        return MimoATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return MimoATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        return adLoaded;
    }
}
