// Stand-in for the Tap ads SDK: the loader; each load answers on the main looper with an ad for the request.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TapAdNative {
    final Context context;
    boolean paused;

    public interface BannerAdListener {
        void onBannerAdLoad(TapBannerAd ad);

        void onError(int code, String message);
    }

    public interface InterstitialAdListener {
        void onInterstitialAdLoad(TapInterstitialAd ad);

        void onError(int code, String message);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);

        void onError(int code, String message);
    }

    public interface SplashAdListener {
        void onSplashAdLoad(TapSplashAd ad);

        void onError(int code, String message);
    }

    public interface FeedAdListener {
        void onFeedAdLoad(List<TapFeedAd> ads);

        void onError(int code, String message);
    }

    TapAdNative(Context context) {
        this.context = context;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Loads here build the ad locally and answer success on the main looper, never onError, unlike
     * the Tap SDK, which requests the ad over the network and can fail.
     */
    public void loadBannerAd(AdRequest request, BannerAdListener listener) {
        post(() -> listener.onBannerAdLoad(new TapBannerAd(context, request)));
    }

    public void loadInterstitialAd(AdRequest request, InterstitialAdListener listener) {
        post(() -> listener.onInterstitialAdLoad(new TapInterstitialAd(request)));
    }

    public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        TapRewardVideoAd ad = new TapRewardVideoAd(request);
        post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadSplashAd(AdRequest request, SplashAdListener listener) {
        post(() -> listener.onSplashAdLoad(new TapSplashAd(request)));
    }

    /** Answers with one feed ad: an odd space id gets an image ad (mode 1), an even one a video ad (mode 2). */
    public void loadFeedAd(AdRequest request, FeedAdListener listener) {
        int imageMode = request.spaceId % 2 == 1 ? 1 : 2;
        post(() -> listener.onFeedAdLoad(Collections.singletonList(new TapFeedAd(context, request, imageMode))));
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void dispose() {
    }
}
