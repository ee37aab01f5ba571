/*
 * Loads and shows Mimo interstitials for the mediation framework, keeping one InterstitialAd and
 * an adReady flag that the framework reads through isAdReady. loadCustomNetworkAd checks unit_id,
 * initialises the SDK through MimoATInitManager and posts loadInterstitialAd to the main thread.
 * The shared adLoadListener sets adReady on success and reports it. show hands the Activity and
 * interactionListener to the SDK, whose callbacks clear adReady on display and forward click,
 * close and video events. destory releases the SDK object and resets the flag, so show needs a
 * load after construction or after destory.
 */
package com.anythink.network.mimo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.miui.zeus.mimo.sdk.InterstitialAd;

import java.util.Map;

public class MimoATInterstitialAdapter extends CustomInterstitialAdapter {

    private final String tag = getClass().getSimpleName();
    private String placementId = "";
    private InterstitialAd interstitialAd;
    /**
     * True only between onAdLoadSuccess and onAdShow; reset by each new load and by destory.
     */
    private boolean adReady = false;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        placementId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unit_id is empty!");
            }
            return;
        }
        MimoATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback(){
            @Override
            public void onSuccess() {
                // Any throwable raised while posting becomes a "startLoadAd error" load failure
                // instead of escaping the init callback.
                try {
                    postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAd();
                        }
                    });

                } catch (Throwable e){
                    e.printStackTrace();
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Mimo: startLoadAd error, " + e.getMessage());
                    }
                    return;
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

    private void loadInterstitialAd() {
        // Clearing the flag first keeps isAdReady false while the new request is in flight.
        adReady = false;
        // The InterstitialAd is reused across loads and recreated only after destory has nulled
        // it.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd();
        }
        if (!adReady) {
            interstitialAd.loadAd(placementId, adLoadListener);
        }
    }

    @Override
    public void show(Activity activity) {
        // Requires a load since construction or destory; with interstitialAd null this call throws
        // NullPointerException.
        interstitialAd.show(activity, interactionListener);
    }

    @Override
    public void destory() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
            adReady = false;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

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
        return adReady;
    }




    /**
     * Created once per adapter and passed to every loadAd, so each load reports through the same
     * mLoadListener.
     */
    private InterstitialAd.InterstitialAdLoadListener adLoadListener = new InterstitialAd.InterstitialAdLoadListener() {
        @Override
        public void onAdLoadSuccess() {
            adReady = true;
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onAdRequestSuccess() {
            // 广告请求成功 （请忽略）
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(String.valueOf(code), message);
            }
        }
    };


    private InterstitialAd.InterstitialAdInteractionListener interactionListener = new InterstitialAd.InterstitialAdInteractionListener() {
        @Override
        public void onAdClick() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onAdShow() {
            // Cleared on display so the framework does not treat the shown ad as ready again
            // before a reload.
            adReady = false;
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdShow();
            }
        }

        @Override
        public void onAdClosed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public void onRenderFail(int code, String message) {
            // dismiss type for a render failure
            mDismissType = 99;
            // A render failure is reported as a video error, with the SDK code converted to a
            // string.
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(String.valueOf(code), message);
            }
        }

        @Override
        public void onVideoStart() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
            // Pause and resume are only logged, not forwarded to the framework.
            Log.e(tag, "onVideoPause");
        }

        @Override
        public void onVideoResume() {
            Log.e(tag, "onVideoResume");
        }

        @Override
        public void onVideoEnd() {
            // Video end is forwarded unchanged; adReady was already cleared by onAdShow.
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoEnd();
            }
        }
    };
}
