/*
 * Robolectric tests for the Kwai init manager, the interstitial and rewarded adapters, and the
 * bidding notice. They check the callbacks each one sends to the host, in order. Host listeners
 * are proxies from rec that log each method name with its arguments into log. showAndClick shows
 * an ad on a fresh activity, clicks the first content view and advances the looper so the
 * follow-up callbacks arrive. @Before clears the manager singleton and fills the shared server
 * extras that individual tests then change.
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
import com.kwai.network.sdk.loader.common.interf.IKwaiBidController;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class KwaiATAdaptersTest {
    /**
     * Each entry is the method name followed by Arrays.deepToString of its arguments. An empty ad
     * array becomes "onAdCacheLoaded[[]]" and a call with no arguments logs only its name.
     */
    private final List<String> log = new ArrayList<>();
    private final Map<String, Object> extras = new HashMap<>();

    @Before
    public void resetManager() throws Exception {
        // A null singleton makes getInstance create a new manager, so one test's init result or
        // queued callers cannot affect another test.
        Field instance = KwaiATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        extras.put("app_id", "app");
        extras.put("app_token", "token");
        extras.put("tagid", "tag-1");
    }

    private <T> T rec(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // A null argument array means a method with no parameters, so only the name is logged.
            log.add(m.getName() + (a == null ? "" : Arrays.deepToString(a)));
            return null;
        }));
    }

    private void showAndClick(Consumer<Activity> show) {
        // The ad draws its view into this activity's content, which is what the click below finds.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        show.accept(activity);
        // Lets the ad's display callbacks and any posted view work run before the click.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // One second of looper time lets the delayed end and close callbacks arrive after the
        // click.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void initRunsOnceAndAnswersEveryQueuedCaller() {
        KwaiATInitManager manager = KwaiATInitManager.getInstance();
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        // Nothing is logged yet because the init result has not been posted.
        assertEquals(0, log.size());
        ShadowLooper.idleMainLooper();
        // No idle follows this call, so an already-initialised manager must answer at once.
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        assertEquals(Arrays.asList("onSuccess", "onSuccess", "onSuccess"), log);
    }

    @Test
    public void emptyAppTokenFailsAndALaterInitRetries() {
        extras.put("app_token", "");
        KwaiATInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        extras.put("app_token", "token");
        KwaiATInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onFail[The app_id or app_token is empty.]", "onSuccess"), log);
    }

    @Test
    public void pluginStatusFindsAllSixLibraries() {
        Map<String, Boolean> status = KwaiATInitManager.getInstance().getPluginClassStatus();
        assertEquals(6, status.size());
        assertFalse(status.containsValue(false));
    }

    @Test
    public void interstitialLoadsAndShowsWithEachCallback() {
        KwaiATInterstitialAdapter adapter = new KwaiATInterstitialAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.mImpressListener = rec(CustomInterstitialEventListener.class);
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, new HashMap<>());
        ShadowLooper.idleMainLooper();
        // The ad must be ready once the load result has been delivered on the looper.
        assertTrue(adapter.isAdReady());
        showAndClick(adapter::show);
        assertEquals(Arrays.asList("onAdCacheLoaded[[]]", "onInterstitialAdShow", "onInterstitialAdClicked",
                "onInterstitialAdClose"), log);
    }

    @Test
    public void rewardedBidsWithThePriceAndShowsWithReward() {
        extras.put("bid_floor", "2.5");
        KwaiATRewardedVideoAdapter adapter = new KwaiATRewardedVideoAdapter();
        List<ATBiddingResult> results = new ArrayList<>();
        // The lambda stands in for the host bidding listener and keeps each result so the test can
        // inspect its price and notice.
        adapter.mBiddingListener = (result, ad) -> results.add(result);
        adapter.mImpressionListener = rec(CustomRewardedVideoEventListener.class);
        // startBiddingRequest must return true to confirm that the adapter handles bidding.
        assertTrue(adapter.startBiddingRequest(RuntimeEnvironment.getApplication(), extras, new HashMap<>(), adapter.mBiddingListener));
        ShadowLooper.idleMainLooper();
        assertEquals(2.5, results.get(0).price, 0);
        assertTrue(results.get(0).biddingNotice instanceof KwaiATBiddingNotice);
        showAndClick(adapter::show);
        assertEquals(Arrays.asList("onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked", "onRewardedVideoAdPlayEnd",
                "onReward", "onRewardedVideoAdClosed"), log);
    }

    @Test
    public void biddingNoticeTellsTheBidControllerWinAndLoss() {
        // Win and loss are passed to the bid controller as sendBidWin and sendBidLose.
        // notifyBidDisplay sends nothing, so exactly two calls are logged.
        KwaiATBiddingNotice notice = new KwaiATBiddingNotice(rec(IKwaiBidController.class));
        notice.notifyBidWin(1, 0.5, null);
        notice.notifyBidLoss("other", 3, null);
        notice.notifyBidDisplay(true, 1);
        assertEquals(Arrays.asList("sendBidWin", "sendBidLose"), log);
    }

    @Test
    public void loadErrorsReachTheHost() {
        KwaiATInterstitialAdapter adapter = new KwaiATInterstitialAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.mImpressListener = rec(CustomInterstitialEventListener.class);
        extras.put("tagid", "");
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, new HashMap<>());
        extras.put("tagid", " ");
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, new HashMap<>());
        ShadowLooper.idleMainLooper();
        // Nothing loaded, so show must report a video error instead of throwing.
        adapter.show(null);
        // A non-bidding success with a null ad is turned into a load error on the load listener.
        KwaiATInitManager.getInstance().notifyAdLoadSuccess(false, null, adapter.mLoadListener, null);
        List<ATBiddingResult> results = new ArrayList<>();
        // In bidding mode the same null ad goes to the bidding listener as a failed result, and
        // nothing is added to log.
        KwaiATInitManager.getInstance().notifyAdLoadSuccess(true, null, null, (result, ad) -> results.add(result));
        assertEquals(Arrays.asList("onAdLoadError[, tagId is null or empty.]", "onAdLoadError[40001, tag id is blank]",
                "onInterstitialAdVideoError[, Interstitial Ad is not ready.]", "onAdLoadError[, kwaiFullScreenAd is null.]"), log);
        assertFalse(results.get(0).isSuccess);
    }
}
