/*
 * Exercises HuaweiATSplashAdapter under Robolectric: load, show and click timing, the bidding
 * path, early load errors, HuaweiATBiddingNotice's URL macro helpers, and consent reaching the
 * SDK. Every listener is a proxy from rec that appends the method name and its arguments to two
 * shared lists. One list therefore holds load, bidding and splash events in call order, and tests
 * index into args by that order.
 */
package com.anythink.network.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HuaweiATSplashAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every proxied method returns null, which only suits listener interfaces whose methods return
     * nothing; calls.get(i) and args.get(i) belong to the same call.
     */
    private <T> T rec(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName());
            args.add(a);
            return null;
        }));
    }

    private HuaweiATSplashAdapter adapter() {
        HuaweiATSplashAdapter adapter = new HuaweiATSplashAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.mImpressionListener = rec(CustomSplashEventListener.class);
        return adapter;
    }

    private static Map<String, Object> server(String adId) {
        Map<String, Object> server = new HashMap<>();
        server.put("ad_id", adId);
        return server;
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due; idle(0) runs only tasks
     * already due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aClickEndsTheSplashHalfASecondLaterAndOnlyOnce() {
        HuaweiATSplashAdapter adapter = adapter();
        adapter.loadCustomNetworkAd(activity, server("s1"), new HashMap<>());
        // Runs the posted load result before readiness is checked.
        idle(0);
        assertTrue(adapter.isAdReady());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        adapter.show(activity, container);
        idle(100);
        // 100 ms after show, the container's first child is the splash view, and the click goes to
        // it.
        container.getChildAt(0).performClick();
        // 400 ms after the click, the click is recorded but the dismiss has not come yet.
        idle(400);
        assertEquals(List.of("onAdCacheLoaded", "onSplashAdShow", "onSplashAdClicked"), calls);
        // At 500 ms after the click, the dismiss arrives as the fourth call.
        idle(100);
        assertEquals("onSplashAdDismiss", calls.get(3));
        // Three more seconds add no call, so only one dismiss is reported.
        idle(3000);
        assertEquals(4, calls.size());

        // After destory the adapter reports not ready.
        adapter.destory();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void biddingRequestBidsInsteadOfLoading() {
        HuaweiATSplashAdapter adapter = adapter();
        adapter.mBiddingListener = rec(ATBiddingListener.class);
        // Returns true at once, and the outcome comes later through the bidding listener. No
        // onAdCacheLoaded is recorded, so a bidding request does not also report a plain load.
        assertTrue(adapter.startBiddingRequest(activity, server("s2"), new HashMap<>(), adapter.mBiddingListener));
        idle(0);
        assertEquals(List.of("onC2SBiddingResultWithCache"), calls);
        // The first argument of the bidding call is the ATBiddingResult.
        assertTrue(((ATBiddingResult) args.get(0)[0]).isSuccess);
    }

    @Test
    public void loadErrorsComeBeforeInitAndANullContextWins() {
        HuaweiATSplashAdapter adapter = adapter();
        // Neither call is idled, so both errors are reported synchronously, before any init;
        // args[i][1] is the message of onAdLoadError(code, msg).
        adapter.loadCustomNetworkAd(activity, server(""), new HashMap<>());
        // Null context together with an empty ad id reports the context message.
        adapter.loadCustomNetworkAd(null, server(""), new HashMap<>());
        assertEquals("AdId is empty.", args.get(0)[1]);
        assertEquals("context is null.", args.get(1)[1]);
    }

    @Test
    public void lossMacrosDropTheAppPackageInThisVersion() {
        // Bare AUCTION_LOSS and AUCTION_PRICE become ${...} macros, AUCTION_CP_ID becomes 100, and
        // AUCTION_APP_PKG becomes empty.
        assertEquals("l=${AUCTION_LOSS}&p=${AUCTION_PRICE}&cp=100&pkg=",
                HuaweiATBiddingNotice.replaceLossUrl("l=AUCTION_LOSS&p=AUCTION_PRICE&cp=AUCTION_CP_ID&pkg=AUCTION_APP_PKG"));
        assertEquals("w=${SECOND_PRICE}", HuaweiATBiddingNotice.replaceWinUrl("w=SECOND_PRICE"));
        // A null URL comes back as null.
        assertEquals(null, HuaweiATBiddingNotice.replaceWinUrl(null));
    }

    @Test
    public void consentReachesTheSdk() {
        // Consent set through the adapter must reach HwAds, checked through the last log line
        // under the HwAds tag.
        adapter().setUserDataConsent(activity, false, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HwAds");
        assertEquals("consent false", logs.get(logs.size() - 1).msg);
    }
}
