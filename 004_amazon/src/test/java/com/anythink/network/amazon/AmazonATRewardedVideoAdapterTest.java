/*
 * Drives AmazonATRewardedVideoAdapter and AmazonATInitManager under Robolectric: a won bid and its
 * full show event sequence, bid failures for a missing app or slot id, the rejection of a plain
 * load, and how the init manager queues callers. Listeners are dynamic proxies that append each
 * call as "name.method(args)" to calls, so assertions compare exact order and arguments. The
 * looper is idled wherever answers are posted.
 */
package com.anythink.network.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.MediationInitCallback;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AmazonATRewardedVideoAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private final List<ATBiddingResult> results = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The singleton keeps its initialized flag and waiting callbacks for the life of the process.
     * Clearing the static instance field by reflection gives each test a new manager, so one
     * test's successful init cannot skip another test's app_id check.
     */
    @Before
    public void freshInitManager() throws Exception {
        Field instance = AmazonATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void wonBidCarriesThePricePointThenShowPlaysRewardsClicksAndCloses() {
        AmazonATRewardedVideoAdapter adapter = bid(extras("app_id", "a1", "adslot_id", "slot-1"));
        ATBiddingResult result = results.get(0);
        assertTrue(result.isSuccess);
        // The expected won bid has a zero price and carries "320x480p1" in extra, and isAdReady is
        // already true without a separate load.
        assertEquals(0.0, result.price, 0);
        assertEquals("320x480p1", result.extra);
        assertTrue(adapter.isAdReady());

        adapter.mImpressionListener = record(CustomRewardedVideoEventListener.class, "rv");
        // show gets no activity, yet the next steps find the ad view as the first child of the
        // content of the activity given to startBiddingRequest.
        adapter.show(null);
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Advancing the clock by a second lets the delayed play-end, reward and close events fire
        // after the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("rv.onRewardedVideoAdPlayStart()", "rv.onRewardedVideoAdPlayClicked()",
                "rv.onRewardedVideoAdPlayEnd()", "rv.onReward()",
                "rv.onRewardedVideoAdClosed()"), calls);
        adapter.destory();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void plainLoadIsUnsupportedAndBidErrorsFailTheBid() {
        bid(extras("adslot_id", "slot-2"));
        bid(extras("app_id", "a1", "adslot_id", ""));
        // The first bid has no app_id, so init fails. A failed init leaves initialized false, so
        // the second bid runs init again, gets past it and stops at the empty adslot_id. Each
        // message arrives with a leading ": ".
        assertEquals(": Amazon: app_id is empty", results.get(0).errorMsg);
        assertEquals(": Amazon: placement_id is empty", results.get(1).errorMsg);

        AmazonATRewardedVideoAdapter adapter = new AmazonATRewardedVideoAdapter();
        adapter.mLoadListener = record(ATCustomLoadListener.class, "load");
        // Valid extras still fail here: a plain load is answered with an empty code and an
        // unsupported message, and nothing becomes ready.
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras("app_id", "a1", "adslot_id", "slot-1"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("load.onAdLoadError(, unsupported in this version)"), calls);
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void emptyAppIdFailsThenOneInitAnswersEveryQueuedCaller() {
        AmazonATInitManager manager = AmazonATInitManager.getInstance();
        // Caller a fails at once, before any idling, because the empty app_id is checked
        // synchronously. That notification also clears initializing, so b starts a real init and c
        // only queues behind it.
        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), record(MediationInitCallback.class, "a"));
        manager.initSDK(RuntimeEnvironment.getApplication(), extras("app_id", "a1"), record(MediationInitCallback.class, "b"));
        manager.initSDK(RuntimeEnvironment.getApplication(), extras("app_id", "a1"), record(MediationInitCallback.class, "c"));
        assertEquals(List.of("a.onFail(Amazon: app_id is empty)"), calls);
        ShadowLooper.idleMainLooper();
        // d passes an empty map yet succeeds, since the initialized fast path runs before any
        // app_id check.
        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), record(MediationInitCallback.class, "d"));
        assertEquals(List.of("a.onFail(Amazon: app_id is empty)", "b.onSuccess()", "c.onSuccess()", "d.onSuccess()"), calls);
    }

    private AmazonATRewardedVideoAdapter bid(Map<String, Object> server) {
        AmazonATRewardedVideoAdapter adapter = new AmazonATRewardedVideoAdapter();
        adapter.mBiddingListener = (result, ad) -> results.add(result);
        // startBiddingRequest must return true even for failing bids; their failures come through
        // the bidding listener.
        assertTrue(adapter.startBiddingRequest(activity, server, null, adapter.mBiddingListener));
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    private <T> T record(Class<T> type, String name) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(name).append('.').append(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                call.append(i > 0 ? ", " : "").append(args[i]);
            }
            calls.add(call.append(')').toString());
            return null;
        }));
    }

    /**
     * Reads alternating key and value strings, so ("app_id", "a1") gives {app_id=a1}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> extras(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
