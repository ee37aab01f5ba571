/*
 * Loads a Huawei splash ad once the SDK is initialized, and later shows it inside a
 * caller-supplied container. loadCustomNetworkAd checks the ad id and the Activity context, then
 * initializes through HuaweiATInitManager. On success, loadSplash builds the load and display
 * listeners, picks an orientation and starts SplashView.load. The SplashView, the listeners and
 * the dismissed and showCalled flags are shared state. show must follow a successful load: it
 * attaches the view, reports the show on the first pre-draw, and destroys the view once it is
 * detached from its window.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;

import java.util.Map;

public class HuaweiATSplashLoadShowLoader extends HuaweiATSplashBaseLoader {

    private final static String logTag = "HuaweiATSplashLoadShowLoader";
    private String adId;
    /**
     * Created in loadSplash and set to null when the view is detached after showing, so isAdReady
     * and show both depend on its current value.
     */
    SplashView splashView;
    SplashView.SplashAdLoadListener splashLoadListener;
    private SplashAdDisplayListener adDisplayListener;
    /**
     * Guards onAdDismissed so the dismissal is reported once, since both the SDK and the delayed
     * click runnable can invoke it.
     */
    boolean dismissed;

    public HuaweiATSplashLoadShowLoader(ATCustomLoadListener customLoadListener) {
        super(customLoadListener);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // Read from serverExtra under "ad_id"; getNetworkPlacementId also returns this value.
        adId = ATInitMediation.getStringFromMap(serverExtra, "ad_id");

        // The context is tested first for the message, so if both the context and the id are
        // missing, the reported error is "context is null.".
        if(TextUtils.isEmpty(adId) || context == null){
            String error = context == null ? "context is null." : "AdId is empty.";
            notifyLoadFail("", error);
            return;
        }

        // SplashView is constructed from this same context in loadSplash, so a non-Activity
        // context is rejected before the SDK is initialized.
        if(!(context instanceof Activity)) {
            notifyLoadFail("", "context must be activity.");
            return;
        }

        // Loading waits for initialization; an init failure is forwarded as a load failure with an
        // empty code.
        HuaweiATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadSplash(context, serverExtra, localExtra);
            }

            @Override
            public void onFail(String error) {
                notifyLoadFail("", error);
            }
        });

    }

    private void loadSplash(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        splashLoadListener = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                BiddingInfo biddingInfo = null;
                // Bidding info is fetched only for bidding requests with a loaded view; otherwise
                // null is passed on to notifyLoadSucceed.
                if (isBiddingRequest && splashView != null && splashView.isLoaded()) {
                    biddingInfo = splashView.getBiddingInfo();
                }
                HuaweiATInitManager.getInstance().notifyLoadSucceed(isBiddingRequest, biddingInfo, loadListener, biddingListener);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric SDK code becomes the error code string, and the message is left
                // empty.
                reportFail(String.valueOf(errorCode), "");
            }

            @Override
            public void onAdDismissed() {
                // For example, a click schedules this call 500 ms later; if the SDK has already
                // dismissed the ad, that second call sees dismissed set and notifies nothing.
                if (!dismissed) {
                    dismissed = true;
                    if (splashEventListener != null) {
                        splashEventListener.onSplashAdDismiss();
                    }
                }
            }
        };

        adDisplayListener = new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdClick() {
                if (splashEventListener != null) {
                    splashEventListener.onSplashAdClicked();
                }
                // A click also ends the splash: report the dismissal shortly afterwards.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // destory clears splashLoadListener, so a runnable that fires after
                        // destruction does nothing.
                        if (splashLoadListener != null){
                            splashLoadListener.onAdDismissed();
                        }
                    }
                }, 500);
            }

        };

        splashView = new SplashView(context);
        int adOrientation;
        // This is the default, kept whenever a matched key holds an unrecognized value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            adOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        } else {
            adOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Orientation sources are checked in order: local "huawei_splash_orientation", then local
        // "ad_orientation", then server "orientation", then the device configuration. Only the
        // first key present is consulted. A value other than 1 or 2 keeps the default (locked on API
        // 18+, else portrait) rather than falling through to the next source.
        if(localExtra.containsKey("huawei_splash_orientation")) {
            // This key is compared against the HuaweiATConst constants, while the two keys below
            // compare against the literals 1 and 2.
            switch (ATInitMediation.getIntFromMap(localExtra, "huawei_splash_orientation")) {
                case HuaweiATConst.HUAWEI_ORIENTATION_PORTRAIT:
                    adOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case HuaweiATConst.HUAWEI_ORIENTATION_LANDSCAPE:
                    adOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else if (localExtra.containsKey("ad_orientation")) {
            // For example, ad_orientation 2 gives landscape, while 3 keeps the default and leaves
            // the server "orientation" unchecked.
            switch (ATInitMediation.getIntFromMap(localExtra, "ad_orientation")) {
                case 1:
                    adOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2:
                    adOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else if (serverExtra.containsKey("orientation")) {
            switch (ATInitMediation.getIntFromMap(serverExtra, "orientation")) {
                case 1:
                    adOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2:
                    adOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        else {
            // Reached only when none of the three keys is present in either map.
            adOrientation = getOrientation(context);
        }

        splashView.setAudioFocusType(1);
        splashView.setAdDisplayListener(adDisplayListener);
        // The request parameters come from the bidding flag, the ad id and both maps; the same
        // adId is passed to load below.
        AdParam adParam = HuaweiATInitManager.getInstance().createAdParam(isBiddingRequest, adId, localExtra, serverExtra);
        // Loading is asynchronous, and its outcome arrives through splashLoadListener.
        splashView.load(adId, adOrientation, adParam, splashLoadListener);
    }

    /**
     * Returns landscape for a landscape configuration and portrait for any other.
     */
    private static int getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        int screenOrientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else{
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return screenOrientation;
    }

    /**
     * Ensures onSplashAdShow fires at most once for this loader, even if the pre-draw observer
     * runs again.
     */
    boolean showCalled = false;
    private void observePreDraw() {
        if(splashView!=null){
            splashView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        if(splashView!=null){
                            // The listener removes itself on the first pre-draw so it runs once; a
                            // failure to remove it is only printed.
                            splashView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // If no event listener is set at this first pre-draw, no show is reported, and
                    // because the observer is already removed, none is reported later.
                    if (splashEventListener != null) {
                        if (!showCalled) {
                            showCalled = true;
                            splashEventListener.onSplashAdShow();
                        }
                    }
                    // Returning false cancels drawing for this frame, as the ViewTreeObserver
                    // contract defines; later frames draw normally.
                    return false;
                }
            });
        }
    }

    @Override
    public void destory() {
        // Clearing these fields makes later SDK callbacks and the delayed click runnable find null
        // listeners. The view itself is not destroyed here; that happens only on detach.
        splashLoadListener = null;
        adDisplayListener = null;
        splashEventListener = null;
        loadListener = null;
        if(splashView != null){
            try {
                // Errors while clearing SDK listeners are swallowed, and they are logged only when
                // network debug logging is enabled.
                splashView.setAdListener(null);
                splashView.setSplashLoadListener(null);
                splashView.setAdDisplayListener(null);
            }catch (Throwable e) {
                if(ATSDK.isNetworkLogDebug()) {
                    Log.e(getClass().getSimpleName(), "destroy() >>> error: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return adId;
    }

    @Override
    public boolean isAdReady() {
        // True only while the view exists and reports loaded; it turns false once a detach has set
        // splashView to null.
        if(splashView != null && splashView.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container, final CustomSplashEventListener splashEventListener) {
        // The event listener is stored before the view checks, so it stays set even when nothing
        // ends up being shown.
        this.splashEventListener = splashEventListener;
        if(splashView != null) {
            // With a null container, nothing is attached and no observers are registered.
            if(container!=null) {
                splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {

                        try {

                            // On detach, for example when the container is removed, the view is
                            // destroyed and set to null, so later show calls do nothing.
                            if(splashView != null) {
                                splashView.removeOnAttachStateChangeListener(this);
                                splashView.destroyView();
                                splashView.removeAllViews();
                                splashView = null;
                            }
                        } catch (Throwable e) {

                        }

                    }
                });

                // The pre-draw observer is registered before addView, so it catches the first
                // frame drawn after the view is attached.
                observePreDraw();
                container.setVisibility(View.VISIBLE);
                container.addView(splashView);
            }
        }
    }

    /**
     * Every SDK load failure passes through here to notifyLoadFail.
     */
    private void reportFail(String code, String msg) {
        notifyLoadFail(code, msg);
    }
}
