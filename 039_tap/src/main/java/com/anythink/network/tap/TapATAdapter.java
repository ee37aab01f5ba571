/*
 * Loads a Tap feed ad once the shared init manager reports the SDK ready. The first returned ad is
 * wrapped with the TapAdNative that loaded it and passed to the manager, which picks between the
 * bidding callback and the plain loaded callback. A zero space id fails before init is tried. An
 * init failure, an empty ad list and an SDK error each end in notifyATLoadFail. The loader is kept
 * so that destory can dispose it.
 */
package com.anythink.network.tap;

import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;

import java.util.List;
import java.util.Map;

/**
 * Native adapter for Tap: loads feed ads for the space id and hands each on as a TapATNativeAd.
 * Bidding and plain loads share one load path, as in the other Tap adapters.
 */
public class TapATAdapter extends CustomNativeAdapter {
    final TapATInitManager initManager = TapATInitManager.getInstance();
    private TapAdNative adNative;
    /**
     * Zero means there is no usable space id; it is also what getNetworkPlacementId reports before
     * any load.
     */
    private int spaceId = 0;
    /**
     * Set only by startBiddingRequest; it makes the loaded ad go to the bidding listener instead
     * of the load listener.
     */
    boolean biddingStarted;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        biddingStarted = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        spaceId = initManager.getSpaceId(serverExtra);
        if (spaceId == 0) {
            notifyATLoadFail("", "Tap NativeAd spaceId is null or zero. spaceId:" + spaceId);
            return;
        }
        initManager.initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // Whatever thread reports init success, the SDK load is started on the main thread
                // through postOnMainThread.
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

    private void loadAd(final Context context, Map<String, Object> localExtra) {
        // The loader is kept in a field because the native ad and destory both use it.
        adNative = TapAdManager.get().createAdNative(context);
        adNative.loadFeedAd(initManager.getAdRequest(spaceId, localExtra), new TapAdNative.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<TapFeedAd> feedAds) {
                if (feedAds == null || feedAds.isEmpty()) {
                    notifyATLoadFail("", "NativeAd load failed, feedAds is empty.");
                    return;
                }
                // Only the first feed ad is handed on; its price is the bid in bidding mode.
                TapFeedAd feedAd = feedAds.get(0);
                initManager.handleAdLoadedCallback(biddingStarted, feedAd.getMediaExtraInfo(), new TapATNativeAd(context, feedAd, adNative), mBiddingListener, mLoadListener);
            }

            @Override
            public void onError(int code, String message) {
                notifyATLoadFail(String.valueOf(code), message);
            }
        });
    }

    @Override
    public void destory() {
        // The null check and the reset let destory run before any load, or more than once.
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
}
