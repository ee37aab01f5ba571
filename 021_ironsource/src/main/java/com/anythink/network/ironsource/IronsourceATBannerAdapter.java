/*
 * Adapts an IronSource demand-only banner to the CustomBannerAdapter contract. loadCustomNetworkAd
 * checks app_key, instance_id and the context, refuses an instance that the shared
 * IronsourceATInitManager already marks as loaded, then initialises the SDK. Its success callback
 * builds the layout, attaches a listener that forwards load, show and click events, marks the
 * instance and starts the load. getBannerView hands out the layout, and destory releases it and
 * clears the mark.
 */
package com.anythink.network.ironsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Map;

public class IronsourceATBannerAdapter extends CustomBannerAdapter {

    /**
     * Key for the init manager's loaded-instance marks and the placement id reported upward; set
     * by both loadCustomNetworkAd and getBidRequestInfo.
     */
    String instanceId = "";

    protected boolean bannerShown = false;
    /**
     * Stays null until the SDK init succeeds, so getBannerView returns null before that.
     */
    ISDemandOnlyBannerLayout bannerLayout;

    @Override
    public View getBannerView() {
        bannerShown = true;
        return bannerLayout;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        final String appKey = ATInitMediation.getStringFromMap(serverExtras, "app_key");
        instanceId = ATInitMediation.getStringFromMap(serverExtras, "instance_id");
        // Both keys are required; the error is reported and the method returns before any SDK init
        // is attempted.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Ironsource app_key or instance_id is empty.");
            }
            return;
        }

        // The layout creation and load call below cast this context to Activity, so any other
        // context is rejected here.
        if (!(context instanceof Activity)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Ironsource activity must be activity.");
            }
            return;
        }
        // A demand-only instance can only be loaded once at a time
        if (IronsourceATInitManager.getInstance().isInstanceLoaded(instanceId)) {
            notifyATLoadFail("", "Ironsource banner(" + instanceId + ") has been load.");
            return;
        }

        // Integration validation runs only while network debug logging is enabled.
        if (ATSDK.isNetworkLogDebug()) {
            IntegrationHelper.validateIntegration(context);
        }

        IronsourceATInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    ISBannerSize isBannerSize = ISBannerSize.BANNER;

                    // Maps the server "size" string to a banner size; for example "320x90" gives
                    // LARGE, and any value not listed, such as "728x90", keeps the BANNER default.
                    switch (ATInitMediation.getStringFromMap(serverExtras, "size")) {
                        case "smart":
                            isBannerSize = ISBannerSize.SMART;
                            break;
                        case "320x50":
                            isBannerSize = ISBannerSize.BANNER;
                            break;
                        case "320x90":
                            isBannerSize = ISBannerSize.LARGE;
                            break;
                        case "300x250":
                            isBannerSize = ISBannerSize.RECTANGLE;
                            break;

                    }

                    bannerLayout = IronSource.createBannerForDemandOnly((Activity) context, isBannerSize);

                    bannerLayout.setBannerDemandOnlyListener(new ISDemandOnlyBannerListener() {
                        @Override
                        public void onBannerAdLoaded(String s) {
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }

                        @Override
                        public void onBannerAdLoadFailed(String s, IronSourceError ironSourceError) {
                            // Clears the mark so a later load of the same instance is not refused
                            // by the check above.
                            IronsourceATInitManager.getInstance().clearInstanceLoaded(instanceId);
                            if (mLoadListener != null) {
                                // The numeric error code becomes a string by concatenation, so
                                // code 508 is reported as "508".
                                mLoadListener.onAdLoadError(ironSourceError.getErrorCode() + "", ironSourceError.getErrorMessage());
                            }
                        }

                        @Override
                        public void onBannerAdShown(String s) {
                            if (mImpressionEventListener != null) {
                                mImpressionEventListener.onBannerAdShow();
                            }
                        }

                        @Override
                        public void onBannerAdClicked(String s) {
                            if (mImpressionEventListener != null) {
                                mImpressionEventListener.onBannerAdClicked();
                            }
                        }

                        @Override
                        public void onBannerAdLeftApplication(String s) {

                        }
                    });
                    // The mark is set before the load starts, so a second load of this instance
                    // made while the first is in flight is refused at the loaded check.
                    IronsourceATInitManager.getInstance().markInstanceLoaded(instanceId);
                    IronSource.loadISDemandOnlyBanner((Activity) context, bannerLayout, instanceId);
                } catch (Throwable e) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });

    }

    @Override
    public void destory() {
        // Only a created layout has an instance to release; destroying it also clears the mark so
        // the instance can be loaded again.
        if (bannerLayout != null) {
            IronsourceATInitManager.getInstance().clearInstanceLoaded(instanceId);
            IronSource.destroyISDemandOnlyBanner(instanceId);
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return instanceId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return IronsourceATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return IronsourceATInitManager.getInstance().getNetworkName();
    }

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBidRequestInfoListener callback) {
        // Stores the instance id so getNetworkPlacementId reports it for a bidding request.
        instanceId = ATInitMediation.getStringFromMap(serverExtras, "instance_id");
        IronsourceATInitManager.getInstance().getBidRequestInfo(context, serverExtras, 2, callback);
    }
}
