// Stand-in for the TaurusX ads SDK: an interstitial; a show answers shown, a click on its view clicked, then closed.
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXInterstitialAds extends TaurusXAd<OnTaurusXInterstitialListener> {
    public TaurusXInterstitialAds(Context context) {
        this.context = context;
    }

    /**
     * The mute setting is ignored in this stub, whereas the SDK mutes the interstitial's video
     * sound.
     */
    public void setMute(boolean mute) {
    }

    public void loadInterstitial() {
        load("");
    }

    public void loadInterstitialFromBid(String payload) {
        load(payload);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    void loaded(OnTaurusXInterstitialListener listener) {
        listener.onAdLoaded();
    }

    @Override
    void failed(OnTaurusXInterstitialListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }

    @Override
    void showFailed(OnTaurusXInterstitialListener listener, TaurusXAdError error) {
        listener.onAdShowFailed(error);
    }

    @Override
    void shown(OnTaurusXInterstitialListener listener) {
        listener.onAdShown();
    }

    @Override
    void clicked(OnTaurusXInterstitialListener listener) {
        listener.onAdClicked();
    }

    @Override
    void closed(OnTaurusXInterstitialListener listener) {
        listener.onAdClosed();
    }
}
