/*
 * Loads and shows a splash ad through the HMS ads SplashView for the mediation framework. Loading
 * starts in loadCustomNetworkAd, waits for SDK init through HuaweiATInitManager, then loadSplashAd
 * builds the listeners, picks an orientation and calls SplashView.load. The load outcome reaches
 * the framework through splashLoadListener. show attaches the view and reports the impression on
 * its first pre-draw. DisplayListener reports clicks and schedules a dismissal. The flags bidding,
 * dismissed and impressed are shared by these callbacks, and destory clears listeners and the
 * view.
 */
package com.anythink.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;

import java.util.HashMap;
import java.util.Map;

public class HuaweiATSplashAdapter extends CustomSplashAdapter {

    private String adId;
    private Context context;
    /**
     * Null until loadSplashAd runs and null again after destory, which is why every user checks it
     * first.
     */
    SplashView splashView;

    //base Ad Callback
    private SplashAdDisplayListener splashDisplayListener;
    /**
     * Package-visible so DismissRunnable can trigger onAdDismissed on it.
     */
    SplashView.SplashAdLoadListener splashLoadListener;

    /**
     * Set only by startBiddingRequest before loading; it changes how the request is built and what
     * load success reports.
     */
    boolean bidding;
    /**
     * Guards onAdDismissed, which both the SDK and DismissRunnable can invoke, so the framework
     * hears of a dismissal once.
     */
    boolean dismissed;
    /**
     * Guards the show report in addPreDrawListener so it fires at most once per adapter.
     */
    boolean impressed = false;

    private int orientation;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Must be set before loading so createAdParam and onAdLoaded see bidding mode; returning
        // true only means the request started, and the result arrives later through
        // notifyLoadSucceed.
        bidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        adId = ATInitMediation.getStringFromMap(serviceExtras, "ad_id");
        // Both inputs are checked before SDK init; the failure carries an empty error code and a
        // message naming the first missing input.
        if (TextUtils.isEmpty(adId) || context == null) {
            notifyATLoadFail("", context == null ? "context is null." : "AdId is empty.");
            return;
        }
        HuaweiATInitManager.getInstance().initSDK(context, serviceExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // The ad is requested only after init succeeds, reusing the arguments captured
                // from the outer call.
                loadSplashAd(context, serviceExtras, localExtras);
            }

            @Override
            public void onFail(String errMsg) {
                notifyATLoadFail("", errMsg);
            }
        });
    }

    private void loadSplashAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        splashLoadListener = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                BiddingInfo biddingInfo = null;
                // Bid info is read only in bidding mode and only from a loaded view; otherwise
                // null is passed on.
                if (bidding && splashView != null && splashView.isLoaded()) {
                    biddingInfo = splashView.getBiddingInfo();
                }
                HuaweiATInitManager.getInstance().notifyLoadSucceed(bidding, biddingInfo, mLoadListener, mBiddingListener);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                notifyATLoadFail(String.valueOf(errorCode), "");
            }

            @Override
            public void onAdDismissed() {
                if (!dismissed) {
                    dismissed = true;
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            }
        };
        splashDisplayListener = new DisplayListener(this);
        splashView = new SplashView(context);
        // Default when no key below matches. A key that is present but holds an unknown value
        // keeps this default and skips the later sources, e.g. ad_orientation 3 leaves LOCKED on
        // API 18+. Precedence is huawei_splash_orientation, then ad_orientation, then server
        // orientation, then the device configuration; both maps must be non-null here.
        this.orientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if(localExtra.containsKey("huawei_splash_orientation")) {
            int huawei_splash_orientation = ATInitMediation.getIntFromMap(localExtra,"huawei_splash_orientation");
            switch (huawei_splash_orientation) {
                case HuaweiATConst.HUAWEI_ORIENTATION_PORTRAIT:
                    // 竖屏
                    this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case HuaweiATConst.HUAWEI_ORIENTATION_LANDSCAPE:
                    // 横屏
                    this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else if(localExtra.containsKey("ad_orientation")) {
            // Example: localExtra {"ad_orientation": 2} without huawei_splash_orientation yields
            // SCREEN_ORIENTATION_LANDSCAPE.
            int ad_orientation = ATInitMediation.getIntFromMap(localExtra,"ad_orientation");
            switch (ad_orientation) {
                case 1:
                    // 竖屏
                    this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2:
                    // 横屏
                    this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else if(serverExtra.containsKey("orientation")) {
            int ad_orientation = ATInitMediation.getIntFromMap(serverExtra,"orientation");
            switch (ad_orientation) {
                case 1:
                    // 竖屏
                    this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2:
                    // 横屏
                    this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            // Reached only when none of the three keys exists.
            this.orientation = getOrientation(context);
        }


        splashView.setAudioFocusType(1);
        splashView.setAdDisplayListener(splashDisplayListener);
        // The bidding flag is passed so the request parameters match the mode this load was
        // started in.
        AdParam adParam = HuaweiATInitManager.getInstance().createAdParam(bidding,adId,localExtra,serverExtra);

        // The outcome is delivered asynchronously to splashLoadListener.
        splashView.load(adId,orientation,adParam,splashLoadListener);
    }

    /**
     * Counts the impression when the attached view is about to draw its first frame, rather than
     * on the SDK's onAdShowed.
     */
    private void addPreDrawListener() {
        if (splashView != null) {
            splashView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try{
                        if(splashView != null){
                            // The listener removes itself so it runs once; a failure here is only
                            // printed and the impression is still reported.
                            splashView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    }catch (Throwable t){
                        t.printStackTrace();
                    }


                    if (mImpressionListener != null && !impressed) {
                        impressed = true;
                        mImpressionListener.onSplashAdShow();
                    }
                    // Returning true lets the pending frame draw.
                    return true;
                }
            });
        }
    }


    /**
     * Any configuration other than landscape, including undefined, maps to portrait.
     */
    private static int getOrientation(Context context) {
        Configuration configuration =
                context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // 竖屏
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Listeners are cleared first so late SDK callbacks or a pending DismissRunnable find null and
     * report nothing. Teardown errors are swallowed, and the finally block drops the view in every
     * case.
     */
    @Override
    public void destory() {
        splashLoadListener = null;
        splashDisplayListener = null;
        mImpressionListener = null;
        mLoadListener = null;
        if (splashView != null) {
            try {
                splashView.setSplashLoadListener(null);
                splashView.setAdDisplayListener(null);
                splashView.pauseView();
                splashView.destroyView();
                splashView.removeAllViews();
            } catch (Throwable throwable) {

            } finally {
                splashView = null;
            }
        }
    }

    /**
     * Consent handling is delegated entirely to the init manager.
     */
    public boolean setUserDataConsent(Context context, boolean result, boolean isEUTraffic) {
        return HuaweiATInitManager.getInstance().setUserDataConsent(context, result, isEUTraffic);
    }

    @Override
    public String getNetworkPlacementId() {
        return adId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return HuaweiATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return HuaweiATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // Becomes false after destory, since the view is then null.
        if (splashView != null && splashView.isLoaded()) {
            return true;
        }
        return false;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Without a view or a container nothing is shown and no impression is reported.
        if(splashView != null && container != null) {
            // Registered before addView so the first pre-draw after attachment is caught.
            addPreDrawListener();
            container.setVisibility(View.VISIBLE);
            container.addView(splashView);

        }
    }

    @Override
    public Map<Integer, Class<? extends ATBaseAdAdapter>> getFormatAdapterMap() {
        // A single entry under key 0 points to HuaweiATAdapter.
        HashMap<Integer, Class<? extends ATBaseAdAdapter>> class_map = new HashMap<Integer, Class<? extends ATBaseAdAdapter>>();
        class_map.put(0, HuaweiATAdapter.class);
        return class_map;
    }

    /**
     * Static nested listener holding the adapter explicitly. onAdShowed is empty because the
     * impression comes from the pre-draw hook.
     */
    static final class DisplayListener extends SplashAdDisplayListener {

        final HuaweiATSplashAdapter adapter;

        DisplayListener(HuaweiATSplashAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onAdShowed() {
        }

        @Override
        public void onAdClick() {
            if (adapter.mImpressionListener != null) {
                adapter.mImpressionListener.onSplashAdClicked();
            }
            // The dismissal is posted to the main thread 500 ms after the click report. If the SDK
            // has already dismissed, the dismissed flag suppresses this second report.
            new Handler(Looper.getMainLooper()).postDelayed(new DismissRunnable(this), 500);
        }
    }
}
