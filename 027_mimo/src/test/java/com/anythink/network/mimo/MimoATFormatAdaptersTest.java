/*
 * Robolectric tests for the Mimo banner, interstitial, rewarded video and splash adapters. A
 * shared Recorder stands in for the host and collects callback names in order. load points an
 * adapter at a unit id, runs the main looper and returns the adapter, so tests can chain a reload
 * before destory or show. Most tests show on the same activity, click its first content view and
 * check readiness before and after show and destroy.
 */
package com.anythink.network.mimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBaseAdAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MimoATFormatAdaptersTest {
    /**
     * Built once for each test instance. Interstitial and rewarded ads draw into its content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder host = new Recorder();

    private <T extends ATBaseAdAdapter> T load(T adapter, Context context, String unitId) {
        adapter.mLoadListener = host.of(ATCustomLoadListener.class);
        // Local extras are null, so each adapter must load without them.
        adapter.loadCustomNetworkAd(context, Collections.singletonMap("unit_id", unitId), null);
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    /** Clicks the view that the shown ad put on the activity, then lets the ad close. */
    private void clickShownAd() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // One second of looper time lets the delayed video end, reward and close callbacks arrive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void bannerDrawsOnLoadAndReportsClicksAndClose() {
        MimoATBannerAdapter adapter = new MimoATBannerAdapter();
        adapter.mImpressionEventListener = host.of(CustomBannerEventListener.class);
        load(adapter, activity, "banner-1");
        ViewGroup banner = (ViewGroup) adapter.getBannerView();
        banner.getChildAt(0).performClick();
        banner.getChildAt(1).performClick();
        assertEquals(Arrays.asList("onAdCacheLoaded", "onBannerAdShow", "onBannerAdClicked", "onBannerAdClose"), host.calls);

        adapter.destory();
        assertNull(adapter.getBannerView());
    }

    @Test
    public void bannerWithoutAnActivityOrUnitIdIsALoadError() {
        load(new MimoATBannerAdapter(), activity, "");
        load(new MimoATBannerAdapter(), RuntimeEnvironment.getApplication(), "banner-1");
        assertEquals(Arrays.asList("onAdLoadError", "onAdLoadError"), host.calls);
        assertTrue(((String) host.arg("onAdLoadError", 1)).startsWith("Mimo: startLoadAd error"));
    }

    @Test
    public void interstitialShowsOnceAndIsNotReadyAfterShowOrDestroy() {
        MimoATInterstitialAdapter adapter = load(new MimoATInterstitialAdapter(), activity, "inter-1");
        adapter.mImpressListener = host.of(CustomInterstitialEventListener.class);
        assertTrue(adapter.isAdReady());
        adapter.show(activity);
        ShadowLooper.idleMainLooper();
        // Readiness is already false before the click, right after show.
        assertFalse(adapter.isAdReady());
        clickShownAd();
        assertEquals(Arrays.asList("onAdCacheLoaded", "onInterstitialAdShow", "onInterstitialAdVideoStart",
                "onInterstitialAdClicked", "onInterstitialAdVideoEnd", "onInterstitialAdClose"), host.calls);

        // Reloads so that destory is checked on an ad that is ready again.
        load(adapter, activity, "inter-1").destory();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void rewardedPlaysToTheRewardOrIsSkippedWithoutOne() {
        MimoATRewardVideoAdapter adapter = load(new MimoATRewardVideoAdapter(), activity, "reward-1");
        adapter.mImpressionListener = host.of(CustomRewardedVideoEventListener.class);
        adapter.show(activity);
        clickShownAd();
        assertEquals(Arrays.asList("onAdCacheLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"), host.calls);

        host.calls.clear();
        load(adapter, activity, "reward-1").show(activity);
        ArrayList<View> skip = new ArrayList<>();
        // The skip control is found by its visible text "skip" anywhere in the window.
        activity.getWindow().getDecorView().findViewsWithText(skip, "skip", View.FIND_VIEWS_WITH_TEXT);
        skip.get(0).performClick();
        assertEquals(2, adapter.mDismissType);
        assertEquals(Arrays.asList("onAdCacheLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdClosed"), host.calls);

        // Reloads, then checks that destory clears readiness.
        load(adapter, activity, "reward-1").destory();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void splashAppearsWhenAttachedAndDismissesWhileShowing() {
        MimoATSplashAdapter adapter = load(new MimoATSplashAdapter(), activity, "splash-1");
        adapter.mImpressionListener = host.of(CustomSplashEventListener.class);
        assertTrue(adapter.isAdReady());
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        adapter.show(activity, parent);
        // Advancing one second lets the splash dismissal that follows its display arrive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(adapter.isAdReady());
        assertEquals(Arrays.asList("onAdCacheLoaded", "onSplashAdShow", "onSplashAdDismiss"), host.calls);

        load(adapter, activity, "splash-1").destory();
        assertFalse(adapter.isAdReady());
    }
}
