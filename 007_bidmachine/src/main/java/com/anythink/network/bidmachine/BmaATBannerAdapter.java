/*
 * Loads and holds a BidMachine banner view for the mediation layer. loadCustomNetworkAd checks the
 * "unit_id" placement, waits for BmaATInitManager to initialize the SDK, and then calls
 * startLoadAd with the application context. startLoadAd maps the "size" extra to a banner size,
 * creates a fresh BannerView with a listener, and loads a request that carries the bid payload
 * when one is present. The isLoaded flag, together with the view's own canShow, decides isAdReady.
 * destory detaches the listener and releases the view.
 */
package com.anythink.network.bidmachine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;

import io.bidmachine.banner.BannerListener;
import io.bidmachine.banner.BannerRequest;
import io.bidmachine.banner.BannerSize;
import io.bidmachine.banner.BannerView;
import io.bidmachine.utils.BMError;

import java.util.Map;

public class BmaATBannerAdapter extends CustomBannerAdapter {

    public static final String TAG = BmaATBannerAdapter.class.getSimpleName();

    /**
     * The view returned by getBannerView; a new one is created on each load and it is nulled by
     * destory.
     */
    private BannerView bannerView;
    private String placementId;

    /**
     * Cleared at the start of each load, on expiry and on destroy, and set only by onAdLoaded, so
     * it is true only for a loaded banner that has not expired.
     */
    boolean isLoaded;

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        placementId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");

        // A missing placement or context is reported with an empty code and stops the load before
        // initialization starts.
        if (TextUtils.isEmpty(placementId) || context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "bidmachine: unit_id or context is empty");
            }
            return;
        }

        // Declared final so the init callback can pass the application context to startLoadAd,
        // which builds the BannerView with it.
        final Context ctx = context.getApplicationContext();

        BmaATInitManager.getInstance().initSDK(ctx, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(ctx, serverExtras);
            }

            @Override
            public void onFail(String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", message);
                }
            }
        });
    }

    private void startLoadAd(final Context context, Map<String, Object> serverExtras) {

        // Any exception while mapping the size, creating the view or starting the load is reported
        // as a load error with an empty code, so it does not propagate to the caller.
        try {
            isLoaded = false;
            // For example, "300x250" maps to Size_300x250. A missing "size" yields the "320x50"
            // default, and an unlisted value such as "468x60" also falls through to Size_320x50.
            String size = ATInitMediation.getStringFromMap(serverExtras, "size", "320x50");

            BannerSize bannerSize = null;
            switch (size) {
                case "728x90":
                    bannerSize = BannerSize.Size_728x90;
                    break;
                case "300x250":
                    bannerSize = BannerSize.Size_300x250;
                    break;
                case "320x50":
                default:
                    bannerSize = BannerSize.Size_320x50;
                    break;
            }


            bannerView = new BannerView(context);
            // The listener is set before load is called, so the callbacks of this request reach
            // this adapter.
            bannerView.setListener(new BannerListener() {
                @Override
                public void onAdLoaded(@NonNull BannerView bannerView) {
                    isLoaded = true;
                    if (mLoadListener != null) {
                        // Success is reported without an ad object; the mediation layer obtains
                        // the view through getBannerView.
                        mLoadListener.onAdCacheLoaded();
                    }
                }

                @Override
                public void onAdLoadFailed(@NonNull BannerView bannerView, @NonNull BMError bmError) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(bmError.getCode()), bmError.getMessage());
                    }
                }

                @Override
                public void onAdImpression(@NonNull BannerView bannerView) {
                    // Impressions and clicks go to mImpressionEventListener rather than the load
                    // listener, and each is skipped when that listener is not set.
                    if (mImpressionEventListener != null) {
                        mImpressionEventListener.onBannerAdShow();
                    }
                }

                @Override
                public void onAdShowFailed(@NonNull BannerView bannerView, @NonNull BMError bmError) {
                }

                @Override
                public void onAdClicked(@NonNull BannerView bannerView) {
                    if (mImpressionEventListener != null) {
                        mImpressionEventListener.onBannerAdClicked();
                    }
                }

                @Override
                public void onAdExpired(@NonNull BannerView bannerView) {
                    // Expiry does not notify anyone; it only makes isAdReady return false from
                    // then on.
                    isLoaded = false;
                }
            });

            BannerRequest.Builder requestBuilder = new BannerRequest.Builder().setPlacementId(placementId);
            //设置广告尺寸
            requestBuilder.setSize(bannerSize);
            //设置参数
            String payload = BmaATInitManager.getPayload(serverExtras);
            if(!TextUtils.isEmpty(payload)) {
                requestBuilder.setBidPayload(payload);
            }

            bannerView.load(requestBuilder.build());


        } catch (Exception e) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "bidmachine startLoadAd exception:" + e.getMessage());
            }
        }


    }

    @Override
    public boolean isAdReady() {
        // All three conditions must hold: a view exists, the SDK reports that it can show, and no
        // expiry or reload has cleared isLoaded since onAdLoaded.
        return bannerView != null && bannerView.canShow() && isLoaded;
    }

    @Override
    public void destory() {

        if (bannerView != null) {
            // The listener is removed before destroy, so SDK events raised by the view no longer
            // reach this adapter's listeners.
            bannerView.setListener(null);
        }

        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }

        isLoaded = false;
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return BmaATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return BmaATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return BmaATInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBidRequestInfoListener listener) {
        // Format code 2 requests a banner token, whose size is chosen from the same "size" extra
        // that startLoadAd uses.
        BmaATInitManager.getInstance().requestBidToken(context, serverExtras, 2, listener);
    }
}
