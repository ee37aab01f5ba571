/*
 * Turns the Tap SDK's splash load result into adapter state. A loaded ad is stored on the
 * TapATSplashAdapter and reported through the shared init manager, along with the bidding flag and
 * both listeners. An SDK error or a null ad becomes a load failure, and the numeric error code is
 * passed on as text.
 */
package com.anythink.network.tap;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;

final class SplashAdLoadListener implements TapAdNative.SplashAdListener {
    final TapATSplashAdapter adapter;

    SplashAdLoadListener(TapATSplashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onError(int code, String message) {
        adapter.notifyATLoadFail(String.valueOf(code), message);
    }

    @Override
    public void onSplashAdLoad(TapSplashAd splashAd) {
        if (splashAd != null) {
            adapter.splashAd = splashAd;
            adapter.initManager.handleAdLoadedCallback(adapter.biddingStarted, splashAd.getMediaExtraInfo(), adapter.mBiddingListener, adapter.mLoadListener);
        } else {
            adapter.notifyATLoadFail("", "Tap SplashAd load failed, splashAd = null.");
        }
    }
}
