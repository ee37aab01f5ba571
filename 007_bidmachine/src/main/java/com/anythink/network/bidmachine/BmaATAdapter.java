/*
 * Loads a BidMachine native ad for the mediation layer. loadCustomNetworkAd checks the "unit_id"
 * placement, then waits on the shared BmaATInitManager to initialize the SDK before startLoadAd
 * builds and sends a native request. A successful load wraps the SDK ad in a BmaATNativeAd and
 * stores it in the nativeAd field. Later SDK callbacks use that field to forward impressions,
 * clicks and expiry. Network name, version, consent and bid tokens are delegated to the init
 * manager, with bid tokens requested as format code 0.
 */
package com.anythink.network.bidmachine;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import io.bidmachine.MediaAssetType;
import io.bidmachine.nativead.NativeAd;
import io.bidmachine.nativead.NativeListener;
import io.bidmachine.nativead.NativeRequest;
import io.bidmachine.utils.BMError;

import java.util.Map;

public class BmaATAdapter extends CustomNativeAdapter {

    public static final String TAG = BmaATAdapter.class.getSimpleName();
    /**
     * Null until onAdLoaded assigns the wrapper, so the impression, click and expiry callbacks
     * check it before forwarding anything.
     */
    CustomNativeAd nativeAd;
    private String placementId;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        placementId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");

        // A missing placement or context fails at once with an empty error code, so SDK
        // initialization is never started for a request that cannot load.
        if (TextUtils.isEmpty(placementId) || context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "bidmachine: unit_id or context is empty");
            }
            return;
        }

        Context ctx = context.getApplicationContext();

        // Initialization receives the application context, while startLoadAd is handed the
        // caller's original context for building the NativeAd.
        BmaATInitManager.getInstance().initSDK(ctx, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(context, serverExtras);
            }

            @Override
            public void onFail(String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", message);
                }
            }
        });
    }

    private void startLoadAd(Context context, Map<String, Object> serverExtras) {
        NativeRequest.Builder builder = new NativeRequest.Builder().setPlacementId(placementId);

        builder.setMediaAssetTypes(MediaAssetType.All);


        // A non-empty "payload" from the server extras is attached as the bid payload; when it is
        // empty the request is sent without one.
        String payload = BmaATInitManager.getPayload(serverExtras);

        if (!TextUtils.isEmpty(payload)) {
            builder.setBidPayload(payload);
        }


        NativeAd nativeAd = new NativeAd(context);
        nativeAd.setListener(new NativeListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd nativeAd) {
                // The field is reached through BmaATAdapter.this because the callback parameter
                // shadows the name nativeAd.
                BmaATAdapter.this.nativeAd = new BmaATNativeAd(context, nativeAd);
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(BmaATAdapter.this.nativeAd);
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull NativeAd nativeAd, @NonNull BMError bmError) {
                if (mLoadListener != null) {
                    // The SDK's numeric error code is turned into a string, so a code of 3 reaches
                    // the listener as "3".
                    mLoadListener.onAdLoadError(String.valueOf(bmError.getCode()), bmError.getMessage());
                }
            }

            @Override
            public void onAdImpression(@NonNull NativeAd nativeAd) {
                if (BmaATAdapter.this.nativeAd != null) {
                    BmaATAdapter.this.nativeAd.notifyAdImpression();
                }
            }

            @Override
            public void onAdShowFailed(@NonNull NativeAd nativeAd, @NonNull BMError bmError) {
            }

            @Override
            public void onAdClicked(@NonNull NativeAd nativeAd) {
                if (BmaATAdapter.this.nativeAd != null) {
                    BmaATAdapter.this.nativeAd.notifyAdClicked();
                }
            }

            @Override
            public void onAdExpired(@NonNull NativeAd nativeAd) {
                // Expiry only marks the wrapper as not ready; the instanceof check is needed
                // because the field is typed as the general CustomNativeAd.
                if (BmaATAdapter.this.nativeAd != null && BmaATAdapter.this.nativeAd instanceof BmaATNativeAd) {
                    ((BmaATNativeAd)BmaATAdapter.this.nativeAd).setReady(false);
                }
            }
        });

        nativeAd.load(builder.build());


    }

    @Override
    public void destory() {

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
        // Format code 0 makes BmaATInitManager.getAdsFormat ask the SDK for a native bid token.
        BmaATInitManager.getInstance().requestBidToken(context, serverExtras, 0, listener);
    }


}
