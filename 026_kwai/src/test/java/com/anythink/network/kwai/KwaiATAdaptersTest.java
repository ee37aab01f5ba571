/*
 * Robolectric tests for the Kwai init manager, the mediation request info helper and the
 * interstitial and rewarded adapters. They check callback order, bid prices and how each failure
 * is reported. Listeners are proxies from rec that log each method name with its arguments.
 * showAndClick shows an ad on a fresh activity, clicks it and advances the looper for the later
 * callbacks. @Before clears the manager singleton and fills the shared extras that tests then
 * change.
 */
package com.anythink.network.kwai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class KwaiATAdaptersTest {
    /**
     * Entries are the method name plus Arrays.deepToString of its arguments, or only the name for
     * a call with no arguments.
     */
    private final List<String> log = new ArrayList<>();
    private final Map<String, Object> extras = new HashMap<>();

    @Before
    public void resetManager() throws Exception {
        // Clearing the private singleton lets each test start with a manager that has not been
        // initialised.
        Field instance = KwaiATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        extras.put("app_id", "app");
        extras.put("app_token", "token");
        extras.put("tagid", "tag-1");
    }

    private <T> T rec(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // A null argument array means a method with no parameters.
            log.add(m.getName() + (a == null ? "" : Arrays.deepToString(a)));
            return null;
        }));
    }

    private void showAndClick(Consumer<Activity> show) {
        // The ad adds its view to this activity, and showAndClick later finds it as the first
        // content child.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        show.accept(activity);
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Advancing one second lets the delayed end, reward and close callbacks arrive after the
        // click.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void initRunsOnceForQueuedCallersAndEmptyAppIdFails() {
        KwaiATInitManager manager = KwaiATInitManager.getInstance();
        extras.put("app_id", "");
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        extras.put("app_id", "app");
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onFail[The app_id or app_token is empty.]", "onSuccess", "onSuccess"), log);
        // The status map must list six classes and contain no false value.
        assertEquals(6, manager.getPluginClassStatus().size());
        assertFalse(manager.getPluginClassStatus().containsValue(false));
    }

    @Test
    public void nullContextFailsOnlyItsOwnCallerWhileAnInitRuns() {
        KwaiATInitManager manager = KwaiATInitManager.getInstance();
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        manager.initSDK(null, extras, rec(MediationInitCallback.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onFail[The context can not be null.]", "onSuccess"), log);
    }

    @Test
    public void mediationInfoGoesIntoTheRequestParams() {
        Map<String, String> params = new HashMap<>();
        KwaiATInitManager.addMediationInfo(params, Collections.singletonMap("mediation_request_id", "req-1"));
        assertEquals("2", params.get("knMediationType"));
        assertEquals("{\"request_id\":\"req-1\"}", params.get("knMediationExtInfo"));
        params.clear();
        KwaiATInitManager.addMediationInfo(params, new HashMap<>());
        assertEquals(Collections.singletonMap("knMediationType", "2"), params);
    }

    @Test
    public void interstitialLoadsAndShowsWithVideoStartAndEnd() {
        KwaiATInterstitialAdapter adapter = new KwaiATInterstitialAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.mImpressListener = rec(CustomInterstitialEventListener.class);
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, new HashMap<>());
        ShadowLooper.idleMainLooper();
        showAndClick(adapter::show);
        assertEquals(Arrays.asList("onAdCacheLoaded[[]]", "onInterstitialAdShow", "onInterstitialAdVideoStart",
                "onInterstitialAdClicked", "onInterstitialAdVideoEnd", "onInterstitialAdClose"), log);
    }

    @Test
    public void rewardedBidsWithThePriceAndALostBidEndsTheAd() {
        extras.put("bid_floor", "3");
        KwaiATRewardedVideoAdapter adapter = new KwaiATRewardedVideoAdapter();
        List<ATBiddingResult> results = new ArrayList<>();
        adapter.mBiddingListener = (result, ad) -> results.add(result);
        adapter.startBiddingRequest(RuntimeEnvironment.getApplication(), extras, new HashMap<>(), adapter.mBiddingListener);
        ShadowLooper.idleMainLooper();
        assertEquals(3.0, results.get(0).price, 0);
        assertTrue(adapter.isAdReady());
        // Reports a loss to another bidder at price 4, which must clear the ad that was loaded for
        // bidding.
        results.get(0).biddingNotice.notifyBidLoss("other", 4, null);
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void rewardedShowsWithRewardAndBlankTagIdFails() {
        KwaiATRewardedVideoAdapter adapter = new KwaiATRewardedVideoAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.mImpressionListener = rec(CustomRewardedVideoEventListener.class);
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, new HashMap<>());
        ShadowLooper.idleMainLooper();
        showAndClick(adapter::show);
        // The tag id of only spaces is set after the first show, so only the second load is
        // affected.
        extras.put("tagid", " ");
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, new HashMap<>());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdCacheLoaded[[]]", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed", "onAdLoadError[40001, tag id is blank]"), log);
    }
}
