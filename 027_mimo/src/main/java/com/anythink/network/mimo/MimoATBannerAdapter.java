/*
 * Loads a Mimo banner for the mediation framework and exposes it as a FrameLayout that the SDK
 * renders into. loadCustomNetworkAd checks unit_id, initialises the SDK through MimoATInitManager,
 * then on the main thread calls loadBannerAd with the context cast to Activity. When the banner
 * loads, the container is created if absent, the load listener is told the ad is cached, and
 * showAd is called at once to render into that container and forward click, show and dismiss
 * events. getBannerView returns the container, which is null until the first successful load and
 * again after destory.
 */
package com.anythink.network.mimo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.miui.zeus.mimo.sdk.BannerAd;

import java.util.Map;

public class MimoATBannerAdapter extends CustomBannerAdapter {

    /**
     * Replaced on every loadBannerAd call, with the previous instance destroyed first.
     */
    BannerAd bannerAd;
    private final String tag = getClass().getSimpleName();
    private String placementId = "";
    /**
     * Created lazily on the first load success and reused by later loads; the SDK draws the banner
     * into it.
     */
    FrameLayout bannerContainer;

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
                // A context that is not an Activity makes this cast throw ClassCastException,
                // which the catch below turns into a "startLoadAd error" load failure.
                try {
                    final Activity activity = (Activity) context;
                    postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAd(activity);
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


    private void loadBannerAd(final Activity activity) {
        // Destroying the earlier BannerAd on a repeated load keeps at most one live SDK banner per
        // adapter.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new BannerAd();
        bannerAd.loadAd(placementId, new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {

                // With no load listener nothing is created or shown, so the loaded banner stays
                // unrendered.
                if (mLoadListener != null) {
                    postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerContainer == null) {
                                bannerContainer = new FrameLayout(activity);
                                // Full width and content height, so the container's height follows
                                // the rendered banner.
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                bannerContainer.setLayoutParams(params);
                            }
                            // Success is reported before showAd runs, but the container already
                            // exists here, so getBannerView returns non-null when the framework
                            // reacts.
                            mLoadListener.onAdCacheLoaded();

                            bannerAd.showAd(activity, bannerContainer, new BannerAd.BannerInteractionListener() {
                                @Override
                                public void onAdClick() {
                                    if (mImpressionEventListener != null) {
                                        mImpressionEventListener.onBannerAdClicked();
                                    }
                                }

                                @Override
                                public void onAdShow() {
                                    if (mImpressionEventListener != null) {
                                        mImpressionEventListener.onBannerAdShow();
                                    }
                                }

                                @Override
                                public void onAdDismiss() {
                                    if (mImpressionEventListener != null) {
                                        mImpressionEventListener.onBannerAdClose();
                                    }
                                }

                                // Render results are not forwarded to either listener.
                                @Override
                                public void onRenderSuccess() {

                                }

                                @Override
                                public void onRenderFail(int code, String message) {

                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(code), message);
                }
            }
        });
    }

    @Override
    public void destory() {
        // The container is cleared together with the banner; destory before any load changes
        // nothing.
        if (bannerAd != null) {
            bannerContainer = null;
            bannerAd.destroy();
            bannerAd = null;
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
    public View getBannerView() {
        return bannerContainer;
    }

}
