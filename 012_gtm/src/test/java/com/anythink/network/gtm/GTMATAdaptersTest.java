/*
 * Runs the GTM rewarded-video and interstitial adapters under Robolectric against
 * GTMATHandlerManager, with Recorder proxies playing the host's listeners. The load helper gives
 * each adapter the server extras the host would send. Tests then idle the main looper so posted
 * callbacks arrive before any assertion. Two adapters loaded on one unit id both hear the load,
 * but only the one that shows hears show, click, end and close. Other checks cover the cached bid
 * handler, and a shared handler's load failure reaching every adapter registered for its unit.
 */
package com.anythink.network.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GTMATAdaptersTest {
    /**
     * Taken fresh for each test instance. Each test uses its own unit id (reward-1, reward-2,
     * inter-0, inter-1), so handlers and adapters the manager keeps per unit id in one test are
     * not met by another.
     */
    private final GTMATHandlerManager manager = GTMATHandlerManager.getInstance();
    /**
     * Built through setup() so it has a content view, which clickShownAd searches for the ad's
     * view. It is also the context every load in these tests receives.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the recorder as load listener before loading, since load callbacks may come as soon as
     * the looper idles. Returns the same adapter so a test can load it and keep it in one line.
     */
    private <T extends ATBaseAdAdapter> T load(T adapter, Recorder host, String unitId, String payload) {
        adapter.mLoadListener = host.of(ATCustomLoadListener.class);
        Map<String, Object> serverExtra = new HashMap<>();
        serverExtra.put("appid", "app-1");
        serverExtra.put("appkey", "key-1");
        serverExtra.put("unit_id", unitId);
        serverExtra.put("payload", payload);
        adapter.loadCustomNetworkAd(activity, serverExtra, Collections.emptyMap());
        return adapter;
    }

    /** Clicks the view that the shown ad put on the host's activity, then lets the ad close. */
    private void clickShownAd() {
        // Runs what show posted, so the ad's view is in place before the click; the later
        // one-second idle gives the close time to fire.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Only unitId is filled in; the tests use it to reach the manager's handler for one unit.
     */
    private static GTMATHandlerManager.InitParams params(String unitId) {
        GTMATHandlerManager.InitParams params = new GTMATHandlerManager.InitParams();
        params.unitId = unitId;
        return params;
    }

    @Test
    public void twoRewardedLoadsShareOneHandlerAndOnlyTheShowerHearsTheShow() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        GTMATRewardedVideoAdapter a = load(new GTMATRewardedVideoAdapter(), first, "reward-1", "");
        GTMATRewardedVideoAdapter b = load(new GTMATRewardedVideoAdapter(), second, "reward-1", "");
        // Both loads post their results; idling delivers them before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdDataLoaded", "onAdCacheLoaded"), first.calls);
        // The second adapter hears the same two load callbacks, so loading an already loaded unit
        // still reports to that adapter's own listener.
        assertEquals(first.calls, second.calls);

        a.mImpressionListener = first.of(CustomRewardedVideoEventListener.class);
        b.mImpressionListener = second.of(CustomRewardedVideoEventListener.class);
        // Only b shows; a stays loaded on the same unit but is not shown.
        b.show(null);
        clickShownAd();
        // a's recorder still holds just its two load calls: show, click, reward and close go only
        // to the adapter that showed.
        assertEquals(2, first.calls.size());
        assertEquals(Arrays.asList("onAdDataLoaded", "onAdCacheLoaded", "onRewardedVideoAdPlayStart",
                "onRewardedVideoAdPlayClicked", "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"), second.calls);
        // b's show used up the shared ad, so a is no longer ready even though it never showed.
        assertFalse(a.isAdReady());
    }

    @Test
    public void aWonBidLoadsThroughTheBidHandlerAndARemovedHandlerIsBuiltAnew() {
        // A non-empty payload here takes the bid route and leaves a handler cached under reward-2.
        GTMATRewardedVideoAdapter adapter = load(new GTMATRewardedVideoAdapter(), new Recorder(), "reward-2", "won-bid");
        ShadowLooper.idleMainLooper();
        // Looked up by the same unit id, this is the handler the load went through, so it must be
        // ready too.
        MBBidRewardVideoHandler cached = manager.getMBBidRewardVideoHandler(params("reward-2"));
        assertTrue(adapter.isAdReady());
        assertTrue(cached.isReady());

        // Removing by unit id drops the cached handler; the next lookup builds a new one, checked
        // by identity rather than equality.
        manager.removeMBBidRewardVideoHandler("reward-2");
        assertNotSame(cached, manager.getMBBidRewardVideoHandler(params("reward-2")));
    }

    @Test
    public void interstitialLoadFailureReachesEveryLoaderAndShowReachesOnlyTheShower() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        GTMATInterstitialAdapter a = new GTMATInterstitialAdapter();
        GTMATInterstitialAdapter b = new GTMATInterstitialAdapter();
        a.mLoadListener = first.of(ATCustomLoadListener.class);
        b.mLoadListener = second.of(ATCustomLoadListener.class);
        // Both adapters are registered under inter-0 by hand, without a load, so the handler's
        // failure has two adapters to reach.
        manager.addLoadAdapter("inter-0", a);
        manager.addLoadAdapter("inter-0", b);
        // Loading from an empty bid token fails, and idling delivers the error to each registered
        // adapter's load listener.
        manager.getMBBidInterstitialVideoHandler(params("inter-0")).loadFromBid("");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("onAdLoadError"), first.calls);
        assertEquals(first.calls, second.calls);

        // Cleared so the second half compares only its own calls.
        first.calls.clear();
        second.calls.clear();
        // The same two adapters are reused on a new unit, inter-1.
        load(a, first, "inter-1", "bid-1");
        load(b, second, "inter-1", "bid-1");
        ShadowLooper.idleMainLooper();
        // Only a gets an impression listener, and only a shows.
        a.mImpressListener = first.of(CustomInterstitialEventListener.class);
        a.show(null);
        clickShownAd();
        assertEquals(Arrays.asList("onAdDataLoaded", "onAdCacheLoaded", "onInterstitialAdShow", "onInterstitialAdClicked",
                "onInterstitialAdVideoEnd", "onInterstitialAdClose"), first.calls);
        assertEquals(Arrays.asList("onAdDataLoaded", "onAdCacheLoaded"), second.calls);
        // The manager records a as the adapter showing on inter-1.
        assertSame(a, manager.getShowAdapter("inter-1"));
    }
}
