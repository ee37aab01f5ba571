/*
 * Forwards interstitial events from the HyBid SDK to the adapter that created this listener. Load
 * success and load failure go through the shared init manager, together with the adapter's bidding
 * flag and its listeners. Impression, dismiss and click events go to the adapter's impression
 * listener.
 */
package com.anythink.network.pubnative;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

final class InterstitialAdListener implements HyBidInterstitialAd.Listener {

    final PubNativeATInterstitialAdapter adapter;

    InterstitialAdListener(PubNativeATInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInterstitialLoaded() {
        // Bid points and creative id are read from the adapter's current interstitialAd field, not
        // from a reference kept in this listener.
        PubNativeATInitManager.getInstance().onAdLoadSuccessCalled(adapter.biddingRequested, adapter.mBiddingListener, adapter.mLoadListener,
                adapter.interstitialAd.getBidPoints(), adapter.interstitialAd.getCreativeId());
    }

    @Override
    public void onInterstitialLoadFailed(Throwable throwable) {
        // Only the throwable's message is passed on as the error text.
        PubNativeATInitManager.getInstance().onAdLoadErrorCalled(adapter.biddingRequested, adapter.mBiddingListener, adapter.mLoadListener, throwable.getMessage());
    }

    @Override
    public void onInterstitialImpression() {
        // Display events are dropped while the adapter has no impression listener.
        if (adapter.mImpressListener != null) {
            adapter.mImpressListener.onInterstitialAdShow();
        }
    }

    @Override
    public void onInterstitialDismissed() {
        if (adapter.mImpressListener != null) {
            adapter.mImpressListener.onInterstitialAdClose();
        }
    }

    @Override
    public void onInterstitialClick() {
        if (adapter.mImpressListener != null) {
            adapter.mImpressListener.onInterstitialAdClicked();
        }
    }
}
