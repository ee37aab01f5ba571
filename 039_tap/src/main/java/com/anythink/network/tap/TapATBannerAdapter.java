/*
 * Loads a Tap banner for the mediation framework, either as a plain load or as a bidding request
 * that runs the same load with biddingStarted set. loadCustomNetworkAd checks the context and the
 * space id, asks the shared TapATInitManager to initialise the SDK, then posts loadAd to the main
 * thread. The loaded banner's view and ad object are kept in fields that getBannerView and destory
 * read later. Clicks and closes are forwarded to the impression listener.
 */
package com.anythink.network.tap;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.MediationInitCallback;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;

import java.util.Map;

public class TapATBannerAdapter extends CustomBannerAdapter {
    //AdSlot
    private int spaceId = 0;
    //Ad
    TapBannerAd bannerAd;

    final TapATInitManager initManager = TapATInitManager.getInstance();
    private TapAdNative adNative;
    View bannerView;
    /**
     * Set only by startBiddingRequest, so a plain load leaves it false; it is handed on when the
     * ad arrives.
     */
    boolean biddingStarted;

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // The flag is set before loading so the load callback knows this was a bidding request.
        // The method returns true whatever the outcome, which arrives later through the listeners.
        biddingStarted = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // The banner needs an Activity, so any other context, including null, fails at once before
        // init.
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "Tap Banner context must be activity.");
            return;
        }
        spaceId = initManager.getSpaceId(serverExtra);
        if (spaceId == 0) {
            notifyATLoadFail("", "Banner spaceId is null. spaceId:" + spaceId);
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
        // A new native loader is created for each load and kept so destory can dispose it.
        adNative = TapAdManager.get().createAdNative(context);
        adNative.loadBannerAd(initManager.getAdRequest(spaceId, localExtras), new TapAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(TapBannerAd tapBannerAd) {
                if (tapBannerAd == null) {
                    notifyATLoadFail("", "BannerAd load failed, tapBannerAd = null.");
                    return;
                }
                // The view is stored before the load is reported, so getBannerView already returns
                // it when the framework reacts.
                bannerView = tapBannerAd.getBannerView();
                bannerAd = tapBannerAd;

                initManager.handleAdLoadedCallback(biddingStarted, tapBannerAd.getMediaExtraInfo(), mBiddingListener, mLoadListener);

                tapBannerAd.setBannerInteractionListener(new TapBannerAd.BannerInteractionListener() {
                    @Override
                    public void onAdClick() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClicked();
                        }
                    }

                    @Override
                    public void onDownloadClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClose();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                notifyATLoadFail(String.valueOf(code), message);
            }

        });
    }

    @Override
    public void destory() {
        // Disposes the ad before the loader and nulls both, so a second call does nothing.
        if (bannerAd != null) {
            bannerAd.dispose();
            bannerAd = null;
        }
        if (adNative != null){
            adNative.dispose();
            adNative = null;
        }
    }

    @Override
    public boolean supportImpressionCallback() {
        return false;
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
