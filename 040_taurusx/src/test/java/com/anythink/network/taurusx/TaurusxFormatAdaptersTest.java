/*
 * Robolectric tests that drive the TaurusX banner, interstitial, rewarded and splash adapters
 * through load, show, click, close and destroy. Each test checks the exact sequence of listener
 * calls recorded in one shared Calls list. Recording listeners are assigned directly to the
 * adapter's listener fields, the adapter is called, and the main looper is then drained so that
 * posted callbacks run before the assertions. The one-second idle after a click lets the shown ad
 * finish closing. Consent handling and custom reward data are checked through log lines captured
 * by ShadowLog.
 */
package com.anythink.network.taurusx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaurusxFormatAdaptersTest {
    /**
     * A real activity taken through its setup lifecycle. Formats that need an Activity use it, and
     * the click helper looks up the ad view in its content frame.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every listener in a test shares this one recorder, so calls.list keeps load and show
     * callbacks in a single global order.
     */
    private final Calls calls = new Calls();

    /**
     * Loads with a placement and an optional won-bid payload, drains the main looper so the load
     * callback arrives, and requires the ad to be ready. Callers set the show listener only
     * afterwards, so onAdCacheLoaded is the only entry that comes before the show events.
     */
    private void load(ATBaseAdAdapter adapter, String placementId, String payload) {
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(activity, Map.of("app_id", "a", "placement_id", placementId, "payload", payload), Map.of());
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isAdReady());
    }

    /** Clicks the view that the shown ad put on the activity, then lets the ad close. */
    private void clickShownAd() {
        // Drained first so the view posted by show is attached before it is looked up as child 0
        // of the content frame.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Advancing the clock, rather than only idling, also runs tasks that were scheduled with a
        // delay after the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void bannerViewReportsShowClickAndCloseUntilDestroyed() {
        TaurusxATBannerAdapter adapter = new TaurusxATBannerAdapter();
        // Both listeners go on before the load, because the banner reports show and click through
        // mImpressionEventListener while it is on screen.
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressionEventListener = calls.of(CustomBannerEventListener.class);
        // The size is given as width x height, here "320x50". The load result arrives only after
        // the looper is drained.
        adapter.loadCustomNetworkAd(activity, Map.of("app_id", "a", "placement_id", "b1", "size", "320x50"), Map.of());
        ShadowLooper.idleMainLooper();
        View view = adapter.getBannerView();
        // Attaching the view to the window produces onBannerAdShow, which the expected list places
        // right after the load.
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        // A click on the banner root yields onBannerAdClicked. Clicking child 1 next yields
        // onBannerAdClose, as the expected order shows.
        view.performClick();
        ((ViewGroup) view).getChildAt(1).performClick();
        // After destroy, clicking the same view must add nothing: no second onBannerAdClicked
        // appears.
        adapter.destory();
        view.performClick();
        // Reloading with the Application context and an empty placement reports "context must be a
        // activity" with an empty code. The context error is therefore the one reported, rather
        // than one about the placement.
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), Map.of("app_id", "a", "placement_id", ""), Map.of());
        assertEquals(List.of("onAdCacheLoaded([])", "onBannerAdShow()", "onBannerAdClicked()", "onBannerAdClose()",
                "onAdLoadError(, context must be a activity)"), calls.list);
    }

    @Test
    public void interstitialShowsOnceThenPassesOnTheSdkShowFailure() {
        TaurusxATInterstitialAdapter adapter = new TaurusxATInterstitialAdapter();
        load(adapter, "i1", "");
        adapter.mImpressListener = calls.of(CustomInterstitialEventListener.class);
        adapter.show(activity);
        // A second show on an ad that has already been shown is not dropped. It is reported
        // through onInterstitialAdVideoError with SDK code 2001 and "ad is not ready".
        adapter.show(activity);
        clickShownAd();
        adapter.destory();
        // Destroy drops the ad, so readiness turns false.
        assertFalse(adapter.isAdReady());
        assertEquals(List.of("onAdCacheLoaded([])", "onInterstitialAdShow()", "onInterstitialAdVideoError(2001, ad is not ready)",
                "onInterstitialAdClicked()", "onInterstitialAdClose()"), calls.list);
    }

    @Test
    public void rewardedAdFromTheWonBidIsClickedAndRewardsBeforeClose() {
        TaurusxATRewardVideoAdapter adapter = new TaurusxATRewardVideoAdapter();
        // Loading with payload "p1" takes the won-bid path. The expected order puts the click
        // before play end, then the reward, then the close.
        load(adapter, "r1", "p1");
        adapter.mImpressionListener = calls.of(CustomRewardedVideoEventListener.class);
        adapter.show(activity);
        clickShownAd();
        assertEquals(List.of("onAdCacheLoaded([])", "onRewardedVideoAdPlayStart()", "onRewardedVideoAdPlayClicked()",
                "onRewardedVideoAdPlayEnd()", "onReward()", "onRewardedVideoAdClosed()"), calls.list);
    }

    @Test
    public void splashShowsFullScreenIsClickedThenDismisses() {
        TaurusxATSplashAdapter adapter = new TaurusxATSplashAdapter();
        load(adapter, "s1", "");
        adapter.mImpressionListener = calls.of(CustomSplashEventListener.class);
        // A fresh container is passed, yet clickShownAd clicks the first child of the activity
        // content, because the splash shows full screen.
        adapter.show(activity, new FrameLayout(activity));
        clickShownAd();
        assertEquals(List.of("onAdCacheLoaded([])", "onSplashAdShow()", "onSplashAdClicked()", "onSplashAdDismiss()"), calls.list);
    }

    @Test
    public void showWithoutALoadedAdReportsTheMissingAd() {
        TaurusxATInterstitialAdapter interstitial = new TaurusxATInterstitialAdapter();
        interstitial.mImpressListener = calls.of(CustomInterstitialEventListener.class);
        interstitial.show(activity);
        TaurusxATRewardVideoAdapter rewarded = new TaurusxATRewardVideoAdapter();
        rewarded.mImpressionListener = calls.of(CustomRewardedVideoEventListener.class);
        rewarded.show(activity);
        TaurusxATSplashAdapter splash = new TaurusxATSplashAdapter();
        splash.mImpressionListener = calls.of(CustomSplashEventListener.class);
        // Without a load, each format reports its null ad through its own failure callback. The
        // splash wraps the message in AdError code 4006 with an empty platform code.
        splash.show(activity, null);
        assertEquals(List.of("onInterstitialAdVideoError(, taurusXInterstitialAds is null)",
                "onRewardedVideoAdPlayFailed(, taurusXRewardedAds is null)",
                "onSplashAdShowFail(AdError{code=4006, platformCode=, platformMSG=taurusXAppOpenAds is null})"), calls.list);
    }

    @Test
    public void consentIsSentAsTheDataCollectionFlagAndCustomDataReachesTheReward() throws Exception {
        TaurusxATRewardVideoAdapter adapter = new TaurusxATRewardVideoAdapter();
        // isConsent false with EU traffic must log "GDPR data collection 1", while consent true
        // logs 0. The flag sent is therefore the inverse of consent.
        adapter.setUserDataConsent(activity, false, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TaurusXAds");
        assertEquals("GDPR data collection 1", logs.get(logs.size() - 1).msg);
        adapter.setUserDataConsent(activity, true, true);
        logs = ShadowLog.getLogsForTag("TaurusXAds");
        assertEquals("GDPR data collection 0", logs.get(logs.size() - 1).msg);
        // The base-class field mUserData is written by reflection. Its value "abc" must reach the
        // reward log line.
        Field userData = CustomRewardVideoAdapter.class.getDeclaredField("mUserData");
        userData.setAccessible(true);
        userData.set(adapter, "abc");
        load(adapter, "r2", "");
        adapter.show(activity);
        // The first idle shows the ad. The one-second advance then lets the reward fire without
        // any click.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("rewarded, custom data abc", ShadowLog.getLogsForTag("TaurusXRewardedAds").get(0).msg);
    }
}
