/*
 * Bridges a Tap splash ad into the mediation framework's custom splash adapter. Loading needs an
 * Activity and a non-zero space id, and it initialises the SDK through the shared
 * TapATInitManager. It then reads the orientation on the main thread and requests the ad, which
 * SplashAdLoadListener stores in splashAd. show either adds the splash view to a container sized
 * by createLayoutParams or lets the SDK show it on the activity. Skip and time-over events become
 * dismiss callbacks.
 */
package com.anythink.network.tap;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;

import java.util.Map;

public class TapATSplashAdapter extends CustomSplashAdapter {
    TapSplashAd splashAd;
    /**
     * Set only by startBiddingRequest, and passed by the load listener to the init manager.
     */
    boolean biddingStarted;
    private TapAdNative adNative;
    /**
     * Stored at request time and read by show for sizing; 1 selects the width-based branches of
     * createLayoutParams.
     */
    private int orientation;
    final TapATInitManager initManager = TapATInitManager.getInstance();
    private int spaceId = 0;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Set before loading, so the flag is already true when the load callback fires.
        biddingStarted = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    private static int getScreenWidth(Context context) {
        // Full display width in pixels, used only when the container has no fixed size.
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    private static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void destory() {
        if (splashAd != null) {
            splashAd.dispose();
            splashAd = null;
        }
        if (adNative != null) {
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
        if (splashAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // The native loader is created from this context, and any non-Activity context is refused,
        // null included.
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "Tap SplashAd context must be activity.");
            return;
        }
        spaceId = initManager.getSpaceId(serverExtra);
        // Fails early, without starting SDK initialisation, when the server extras yield no usable
        // id.
        if (spaceId == 0) {
            notifyATLoadFail("", "Tap SplashAd spaceId is null or zero. spaceId:" + spaceId);
            return;
        }

        initManager.initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // The SDK request runs on the main thread, whatever thread the init callback
                // arrives on.
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSplashAd(context, localExtra);
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    private void notifyShowFail(String errorMsg) {
        // Dismiss type 99 is recorded, and the failure is always followed by a dismiss callback.
        mDismissType = 99;
        if (mImpressionListener != null) {
            mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("", "", errorMsg));
            mImpressionListener.onSplashAdDismiss();
        }
    }

    private void notifyDismiss() {
        if (mImpressionListener != null) {
            mImpressionListener.onSplashAdDismiss();
        }
    }

    private void notifyShow() {
        if (mImpressionListener != null) {
            mImpressionListener.onSplashAdShow();
        }
    }

    private void requestSplashAd(Context context, Map<String, Object> localExtra) {
        // A missing orientation defaults to 1, the value createLayoutParams treats as width-based.
        orientation = ATInitMediation.getIntFromMap(localExtra, "orientation", 1);
        adNative = TapAdManager.get().createAdNative(context);
        adNative.loadSplashAd(initManager.getAdRequest(spaceId, localExtra), new SplashAdLoadListener(this));
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (splashAd != null) {
            // A loaded ad with no activity still fails to show, and the ad is kept for a later
            // call.
            if (activity == null) {
                notifyShowFail("Tap SplashAd show failed, activity == null.");
                return;
            }
            // Only skip and time-over are mapped, and each records its own dismiss type, 2 or 3,
            // before the dismiss callback.
            splashAd.setSplashInteractionListener(new TapSplashAd.AdInteractionListener() {
                @Override
                public void onAdSkip() {
                    mDismissType = 2;
                    notifyDismiss();
                }

                @Override
                public void onAdTimeOver() {
                    mDismissType = 3;
                    notifyDismiss();
                }
            });
            if (container != null) {
                View splashView = splashAd.getSplashView(activity);
                // addView rejects a child that still has a parent, so the view is first removed
                // from any existing parent.
                if (splashView.getParent() != null) {
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                }
                ViewGroup.LayoutParams params = createLayoutParams(activity, container, orientation);
                container.addView(splashView, params);
                // The show is reported as soon as the view is attached, not from an SDK event.
                notifyShow();
            } else {
                // Without a container, the SDK displays the ad on the activity itself.
                splashAd.show(activity);
                notifyShow();
            }
        } else {
            notifyShowFail("Tap SplashAd show failed, mSplashAd = null.");
        }
    }

    // Keeps a 16:9 ratio, based on the container size when known, else on the screen size
    private static ViewGroup.LayoutParams createLayoutParams(Context context, ViewGroup adContainer, int orientation) {
        ViewGroup.LayoutParams adContainerParams = adContainer.getLayoutParams();
        int width = -1;
        int height = -1;
        // The container size counts only when both dimensions are fixed positive pixels;
        // MATCH_PARENT and WRAP_CONTENT are negative and fall through to the screen size.
        if (adContainerParams != null && adContainerParams.width > 0 && adContainerParams.height > 0) {
            width = adContainerParams.width;
            height = adContainerParams.height;
            // Orientation 1 keeps the container width and replaces its height: 1080 wide gives
            // 1080*16/9 = 1920 high.
            if (orientation == 1) {
                height = width * 16 / 9;
            } else {
                // Otherwise the height is kept: 1080 high gives 1920 wide, and integer division
                // truncates, so 1000 high gives 1777 wide.
                width = height * 16 / 9;
            }
        } else if (orientation == 1) {
            // With no fixed container size, the screen width drives the result, e.g. 720 wide
            // gives 1280 high.
            width = getScreenWidth(context);
            height = width * 16 / 9;
        } else {
            height = getScreenHeight(context);
            // Landscape sizing from the screen height: 720 high gives 1280 wide.
            width = height * 16 / 9;
        }
        return new ViewGroup.LayoutParams(width, height);
    }
}
