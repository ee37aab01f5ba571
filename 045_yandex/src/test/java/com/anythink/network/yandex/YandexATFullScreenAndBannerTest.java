package com.anythink.network.yandex;

import static com.anythink.network.yandex.Calls.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YandexATFullScreenAndBannerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Calls calls = new Calls();

    @Test
    public void interstitialLoadsTheWonBidAndShowsOnce() {
        YandexATInterstitialAdapter adapter = new YandexATInterstitialAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressListener = calls.of(CustomInterstitialEventListener.class);
        adapter.loadCustomNetworkAd(context, null, null);
        adapter.loadCustomNetworkAd(context, map("unit_id", "u1", "payload", "bid-1"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isAdReady());
        assertEquals("u1", adapter.interstitialAd.request.adUnitId);
        assertEquals("bid-1", adapter.interstitialAd.request.biddingData);
        assertEquals("topon", adapter.interstitialAd.request.parameters.get("adapter_network_name"));

        adapter.show(activity);
        assertFalse(adapter.isAdReady());
        ShadowLooper.idleMainLooper();
        adapter.show(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdLoadError(, adUnitId is empty)", "onAdCacheLoaded([])", "onInterstitialAdShow()",
                "onInterstitialAdClose()", "onInterstitialAdVideoError(, ad was already shown)"), calls.list);
        adapter.destory();
        ShadowLooper.idleMainLooper();
        assertNull(adapter.interstitialAd);
    }

    @Test
    public void rewardedRewardsAfterPlayEnd() {
        YandexATRewardedVideoAdapter adapter = new YandexATRewardedVideoAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressionListener = calls.of(CustomRewardedVideoEventListener.class);
        adapter.loadCustomNetworkAd(context, map(), null);
        adapter.loadCustomNetworkAd(context, map("unit_id", "u2", "payload", "bid-2"), null);
        ShadowLooper.idleMainLooper();
        assertEquals("bid-2", adapter.rewardedAd.request.biddingData);
        adapter.show(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdLoadError(,  adunitid is empty)", "onAdCacheLoaded([])", "onRewardedVideoAdPlayStart()",
                "onRewardedVideoAdPlayEnd()", "onReward()", "onRewardedVideoAdClosed()"), calls.list);
    }

    @Test
    public void splashShowsAppOpenAdAndFailsWithoutActivityOrAd() {
        YandexATSplashAdapter adapter = new YandexATSplashAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressionListener = calls.of(CustomSplashEventListener.class);
        adapter.loadCustomNetworkAd(context, map("unit_id", "u3", "payload", "ignored"), null);
        ShadowLooper.idleMainLooper();
        assertNull(adapter.appOpenAd.request.biddingData);
        adapter.show(null, null);
        adapter.show(activity, new FrameLayout(activity));
        ShadowLooper.idleMainLooper();
        adapter.destory();
        assertFalse(adapter.isAdReady());
        adapter.show(activity, null);
        assertEquals(99, adapter.mDismissType);
        assertEquals(Arrays.asList("onAdCacheLoaded([])",
                "onSplashAdShowFail(AdError{code=4006, platformCode=, platformMSG=Yandex activity is null})", "onSplashAdDismiss()",
                "onSplashAdShow()", "onSplashAdDismiss()",
                "onSplashAdShowFail(AdError{code=4006, platformCode=, platformMSG=Yandex AppOpenAd is null})", "onSplashAdDismiss()"),
                calls.list);
    }

    @Test
    public void bannerShowsOnScreenReportsClickAndEndsOnDestroy() {
        YandexATBannerAdapter adapter = new YandexATBannerAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressionEventListener = calls.of(CustomBannerEventListener.class);
        adapter.loadCustomNetworkAd(context, map("size", "5"), null);
        adapter.loadCustomNetworkAd(context, map("unit_id", "u4", "size", "5", "payload", "bid-4"), null);
        ShadowLooper.idleMainLooper();
        FrameLayout banner = (FrameLayout) adapter.getBannerView();
        assertEquals("ad for u4 320x50 bid bid-4", ((TextView) banner.getChildAt(0)).getText().toString());
        activity.setContentView(banner);
        banner.performClick();
        adapter.destory();
        ShadowLooper.idleMainLooper();
        assertNull(adapter.getBannerView());
        banner.performClick();
        assertEquals(Arrays.asList("onAdLoadError(,  adunitid is empty)", "onAdCacheLoaded([])", "onBannerAdShow()",
                "onBannerAdClicked()"), calls.list);
    }
}
