/*
 * Loads and shows Klevin interstitial ads. After the pos_id is parsed, the shared init manager
 * starts the SDK and then an interstitial request is made. KlevinInterstitialAdLoadListener stores
 * the loaded ad in interstitialAd. isAdReady and show work on that field, and show forwards
 * playback events to mImpressListener.
 */
package com.anythink.network.klevin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;

import java.util.Map;

public class KlevinATInterstitialAdapter extends CustomInterstitialAdapter {


    private long posId;
    InterstitialAd interstitialAd;


    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        String posId_str = "";
        if (!TextUtils.isEmpty(posId_str = ATInitMediation.getStringFromMap(serverExtras, "pos_id"))) {
            // A pos_id that is not a number makes parseLong throw NumberFormatException here.
            posId = Long.parseLong(posId_str);
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "PosId is empty!");
            }
            return;
        }
        // The load starts only after the SDK reports success. An init failure goes to
        // mLoadListener with an empty code.
        KlevinATInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadInterstitialAd();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });
    }

    private void loadInterstitialAd() {

        InterstitialAdRequest.Builder adRequestBuilder = new InterstitialAdRequest.Builder();
        adRequestBuilder.setPosId(posId);
        // The listener keeps this adapter so it can set interstitialAd when the load completes.
        InterstitialAd.load(adRequestBuilder.build(), new KlevinInterstitialAdLoadListener(this));
    }


    @Override
    public boolean isAdReady() {
        // Returns false before a load finishes, after destory, or when the SDK says the ad is no
        // longer valid.
        if (interstitialAd != null && interstitialAd.isValid()) {
            return true;
        }
        return false;
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd == null) {
            return;
        }
        // The listener is attached before show() so the show event is not missed. Clicks, closes
        // and errors are passed on only when mImpressListener is set.
        interstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onAdShow() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoError(String.valueOf(code), msg);
                }
            }


            @Override
            public void onAdDetailClosed(int i) {

            }
        });
        interstitialAd.show();
    }

    @Override
    public String getNetworkName() {
        return KlevinATInitManager.getInstance().getNetworkName();
    }

    @Override
    public void destory() {
        // Drops the ad, so isAdReady returns false and show does nothing after this.
        interstitialAd = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return posId + "";
    }


    @Override
    public String getNetworkSDKVersion() {
        return KlevinATInitManager.getInstance().getNetworkVersion();
    }

}
