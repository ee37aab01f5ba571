// Stand-in for the TaurusX ads SDK: an app-open ad, full screen; a show answers shown, a click on its view clicked, then closed.
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXAppOpenAds extends TaurusXAd<OnTaurusXAppOpenAdListener> {
    public TaurusXAppOpenAds(Context context) {
        this.context = context;
    }

    public void setMute(boolean mute) {
    }

    public void loadAd() {
        load("");
    }

    public void loadAdFromBid(String payload) {
        // In this stub the bid payload only adds a "won with" note to the ad's description text,
        // whereas the real SDK loads the ad that won the bid.
        load(payload);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    void loaded(OnTaurusXAppOpenAdListener listener) {
        listener.onAdLoaded();
    }

    @Override
    void failed(OnTaurusXAppOpenAdListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }

    @Override
    void showFailed(OnTaurusXAppOpenAdListener listener, TaurusXAdError error) {
        listener.onAdShowFailed(error);
    }

    @Override
    void shown(OnTaurusXAppOpenAdListener listener) {
        listener.onAdShown();
    }

    @Override
    void clicked(OnTaurusXAppOpenAdListener listener) {
        listener.onAdClicked();
    }

    @Override
    void closed(OnTaurusXAppOpenAdListener listener) {
        listener.onAdClosed();
    }
}
