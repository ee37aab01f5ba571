/*
 * Loads and shows a Tap interstitial for the mediation framework. A plain load and a bidding
 * request share one path: check the Activity context and space id, initialise the SDK through the
 * shared TapATInitManager, then on the main thread create a native loader and request the ad.
 * isAdReady checks the ad held in interstitialAd, and show displays it. show attaches an
 * interaction listener just before displaying, so shown, closed and error events reach the
 * impression listener. destory disposes the ad and the loader.
 */
package com.anythink.network.tap;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapInterstitialAd;

import java.util.Map;

public class TapATInterstitialAdapter extends CustomInterstitialAdapter {
    final TapATInitManager initManager = TapATInitManager.getInstance();

    TapInterstitialAd interstitialAd;
    private TapAdNative adNative;

    /**
     * A value of 0 means no usable id was found in serverExtra. getNetworkPlacementId reports it
     * as a string, e.g. "0" before any load.
     */
    private int spaceId = 0;
    /**
     * Becomes true only through startBiddingRequest and is handed to the init manager when the ad
     * loads.
     */
    boolean biddingStarted = false;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        biddingStarted = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "Tap InterstitialAd context must be activity.");
            return;
        }
        spaceId = initManager.getSpaceId(serverExtra);
        if (spaceId == 0) {
            notifyATLoadFail("", "InterstitialAd spaceId is null or zero. spaceId:" + spaceId);
            return;
        }
        initManager.initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(context, localExtra);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                notifyATLoadFail("", msg);
            }
        });
    }

    private void loadAd(Context context, Map<String, Object> localExtras) {
        adNative = TapAdManager.get().createAdNative(context);
        adNative.loadInterstitialAd(initManager.getAdRequest(spaceId, localExtras), new TapAdNative.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoad(TapInterstitialAd tapInterstitialAd) {
                // A null ad in a success callback is treated as a load failure with an empty error
                // code.
                if (tapInterstitialAd == null) {
                    notifyATLoadFail("", "InterstitialAd load failed, tapInterstitialAd = null.");
                    return;
                }
                interstitialAd = tapInterstitialAd;
                // The ad is stored before reporting, so isAdReady is already true when the
                // listeners hear of the load.
                initManager.handleAdLoadedCallback(biddingStarted, tapInterstitialAd.getMediaExtraInfo(), mBiddingListener, mLoadListener);
            }

            @Override
            public void onError(int code, String message) {
                notifyATLoadFail(String.valueOf(code), message);
            }
        });
    }

    @Override
    public void destory() {
        if (interstitialAd != null) {
            interstitialAd.dispose();
            interstitialAd = null;
        }
        if (adNative != null){
            adNative.dispose();
            adNative = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return String.valueOf(spaceId);
    }

    @Override
    public String getNetworkSDKVersion() {
        return initManager.getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return initManager.getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // True from a successful load until destory clears the field.
        return interstitialAd != null;
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null) {
            // A missing activity is reported as a show failure, and the ad stays loaded for a
            // later call.
            if (activity == null) {
                notifyShowFailed("Tap InterstitialAd show failed, activity == null.");
                return;
            }

            // Attached before show so that events from this display reach the impression listener.
            interstitialAd.setInteractionListener(new TapInterstitialAd.InterstitialAdInteractionListener() {
                @Override
                public void onAdShow() {
                    notifyAdShown();
                }

                @Override
                public void onAdClose() {
                    notifyAdClosed();
                }

                @Override
                public void onAdError() {
                    // The SDK's error callback carries no details, so a fixed message is passed
                    // on.
                    notifyShowFailed("Tap InterstitialAd show failed, onAdError() called");
                }
            });
            interstitialAd.show(activity);
        } else {
            notifyShowFailed("Tap InterstitialAd show failed, mTapInterstitialAd = null.");
        }
    }

    private void notifyShowFailed(String errorMsg) {
        // Sets mDismissType to 99 before reporting. Show failures reach the listener as a video
        // error with an empty code.
        mDismissType = 99;
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdVideoError("", errorMsg);
        }
    }

    private void notifyAdClosed() {
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdClose();
        }
    }

    private void notifyAdShown() {
        if (mImpressListener != null) {
            mImpressListener.onInterstitialAdShow();
        }
    }

}
