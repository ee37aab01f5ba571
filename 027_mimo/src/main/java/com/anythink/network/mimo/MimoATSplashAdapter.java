/*
 * Adapts the Mimo SplashAd to the splash adapter contract. After unit_id validation and SDK
 * initialisation through MimoATInitManager, loadAndShowSplash has the SDK load and render into a
 * FrameLayout that is not attached anywhere yet. onAdLoaded marks it ready, and show later
 * attaches that container to the host parent and reports the impression. The adLoaded and showing
 * flags, shared by show and the SDK listener, decide whether a dismissal is reported. They also
 * decide whether a render failure becomes a show failure or a load error.
 */
package com.anythink.network.mimo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.miui.zeus.mimo.sdk.SplashAd;

import java.util.Map;

public class MimoATSplashAdapter extends CustomSplashAdapter {

    private final String simpleName = this.getClass().getSimpleName();

    private String unitId = "";
    private boolean adLoaded = false;
    private boolean showing = false;
    private ViewGroup splashContainer;
    private SplashAd splashAd;

    @Override
    public void show(Activity activity, ViewGroup parent) {
        // The container the SDK rendered into is added full-size to parent. Clearing adLoaded
        // makes isAdReady false once the splash is on screen, and setting showing lets the next
        // dismissal be reported.
        parent.addView(splashContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adLoaded = false;
        showing = true;
        if(mImpressionListener != null){
            mImpressionListener.onSplashAdShow();
        }
    }

    /**
     * Reuses the SplashAd and container between loads. The context passed in here builds the
     * container the first time.
     */
    private void loadAndShowSplash(Context context){
        if(splashAd == null){
            splashAd = new SplashAd();
        }
        if(splashContainer == null){
            splashContainer = new FrameLayout(context);
        }
        // One call both loads and renders into splashContainer; the host sees it only when show
        // adds that container to its parent.
        splashAd.loadAndShow(splashContainer, unitId, splashListener);
    }

    private SplashAd.SplashAdListener splashListener = new SplashAd.SplashAdListener(){

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdDismissed() {
            // Only the first dismissal after show is reported. The flag is cleared before
            // notifying, so a repeated callback, or one arriving before show, is ignored.
            if(mImpressionListener != null && showing) {
                showing = false;
                mImpressionListener.onSplashAdDismiss();
            }
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            if(mLoadListener != null){
                mLoadListener.onAdLoadError(String.valueOf(code), message);
            }
        }

        @Override
        public void onAdLoaded() {
            adLoaded = true;
            // Resetting showing means a dismissal that comes before the next show is not reported.
            showing = false;
            if(mLoadListener != null){
                mLoadListener.onAdCacheLoaded();
            }
        }
        @Override
        public void onAdClick() {
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdClicked();
            }
        }

        @Override
        public void onAdRenderFailed() {
            Log.e(simpleName,"Mimo Callback onAdRenderFailed()");
            // dismiss type reported for a failed render
            mDismissType = 99;
            if(mImpressionListener != null){
                // Render failure is reported as a show failure through the impression listener,
                // or as a load error while the ad has not loaded yet and has no such listener.
                mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "","onAdRenderFailed"));
            } else if(!adLoaded && mLoadListener != null){
                mLoadListener.onAdLoadError("4006", "onAdRenderFailed");
            }
        }

    };

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        // An empty or missing unit_id ends the load immediately with an empty code and no SDK
        // call.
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
                    // loadAndShowSplash is posted to the main thread, where it creates the
                    // FrameLayout container. A throw while posting is reported as a load error.
                    postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAndShowSplash(context);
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
                if(mLoadListener != null){
                    mLoadListener.onAdLoadError("", error);
                }
            }
        });

    }

    @Override
    public void destory() {
        // The container is dropped along with the SplashAd, so a later load builds a fresh one.
        // When splashAd is already null, nothing is reset.
        if(splashAd != null) {
            splashAd.destroy();
            splashContainer = null;
            splashAd = null;
            adLoaded = false;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return MimoATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return MimoATInitManager.getInstance().getNetworkName();
    }

    /**
     * True from onAdLoaded until show or destory clears it.
     */
    @Override
    public boolean isAdReady() {
        return adLoaded;
    }
}
