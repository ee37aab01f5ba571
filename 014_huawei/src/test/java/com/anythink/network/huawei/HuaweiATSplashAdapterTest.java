/*
 * Exercises the Huawei splash and native adapters under Robolectric. Listener proxies append every
 * call's name and arguments to two shared lists, so tests read events in call order across all
 * listeners. Splash tests cover load, show, click-to-dismiss timing, readiness once its views are
 * gone, the bidding result with its macro URLs, and where errors go. Native tests load through
 * HuaweiATAdapter via showNative and check the wrapped ad's click, impression, video and dislike
 * events. The last tests cover HuaweiATBiddingNotice's macro rewriting and consent.
 */
package com.anythink.network.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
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
     * Every proxied method returns null, which suits these listener interfaces; calls.get(i) and
     * args.get(i) belong to the same call.
     */
    private <T> T rec(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName());
            args.add(a);
            return null;
        }));
    }

    /**
     * All three listeners are set, so a bidding request's results are recorded in the same lists
     * as load and splash events.
     */
    private HuaweiATSplashAdapter adapter() {
        HuaweiATSplashAdapter adapter = new HuaweiATSplashAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.mBiddingListener = rec(ATBiddingListener.class);
        adapter.mImpressionListener = rec(CustomSplashEventListener.class);
        return adapter;
    }

    private static Map<String, Object> server(String adId) {
        Map<String, Object> server = new HashMap<>();
        server.put("ad_id", adId);
        return server;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void splashLoadsShowsOnceAndAClickEndsItOnce() {
        HuaweiATSplashAdapter adapter = adapter();
        adapter.loadCustomNetworkAd(activity, server("s1"), new HashMap<>());
        // Runs the posted load result.
        idle(0);
        assertEquals(Collections.singletonList("onAdCacheLoaded"), calls);
        assertTrue(adapter.isAdReady());
        // The placement id is the ad_id given at load.
        assertEquals("s1", adapter.getNetworkPlacementId());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        adapter.show(activity, container);
        idle(100);
        // 100 ms after show, the container's first child is the splash view; clicking it leads to
        // the dismiss within the next 500 ms.
        container.getChildAt(0).performClick();
        idle(500);
        assertEquals(List.of("onAdCacheLoaded", "onSplashAdShow", "onSplashAdClicked", "onSplashAdDismiss"), calls);
        // A further 3 s adds no call, so the click's dismiss is the only one.
        idle(3000);
        assertEquals(4, calls.size());

        // Removing the views from the container is enough for the adapter to stop reporting ready.
        container.removeAllViews();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void bidAnswersPriceCurrencyAndMacroUrls() {
        HuaweiATSplashAdapter adapter = adapter();
        // The mBiddingListener set by adapter() is passed on, so the result lands in the shared
        // lists.
        assertTrue(adapter.startBiddingRequest(activity, server("s2"), new HashMap<>(), adapter.mBiddingListener));
        idle(0);
        assertEquals(List.of("onC2SBiddingResultWithCache"), calls);
        ATBiddingResult result = (ATBiddingResult) args.get(0)[0];
        assertTrue(result.isSuccess);
        // The result carries the BiddingInfo's price, and RMB because its currency matched the RMB
        // constant.
        assertEquals(4.75, result.price, 0);
        assertEquals(ATAdConst.CURRENCY.RMB, result.currency);
        HuaweiATInitManager.UrlBiddingNotice notice = (HuaweiATInitManager.UrlBiddingNotice) result.biddingNotice;
        // The notice's URLs are in ${...} form, and the loss URL's CP id is already filled with
        // 100.
        assertTrue(notice.winUrl.contains("price=${SECOND_PRICE}&cur=${AUCTION_CURRENCY}"));
        assertTrue(notice.lossUrl.contains("reason=${AUCTION_LOSS}") && notice.lossUrl.endsWith("cp=100"));

        // Called directly with a null BiddingInfo, this records a failed bidding result as the
        // second call.
        HuaweiATInitManager.getInstance().notifyLoadSucceed(true, null, null, adapter.mBiddingListener);
        assertFalse(((ATBiddingResult) args.get(1)[0]).isSuccess);
    }

    @Test
    public void loadErrorsGoToTheBiddingListenerWhenBidding() {
        HuaweiATSplashAdapter adapter = adapter();
        // The application context is not an Activity, so the load fails with this message before
        // init.
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), server("s3"), new HashMap<>());
        // The null context is reported even though the ad id is also empty.
        adapter.loadCustomNetworkAd(null, server(""), new HashMap<>());
        assertEquals("context must be activity.", args.get(0)[1]);
        assertEquals("context is null.", args.get(1)[1]);

        // Not idled: with an empty ad id the bidding request fails at once, and the failure
        // reaches the bidding listener as a failed result rather than onAdLoadError.
        adapter.startBiddingRequest(activity, server(""), new HashMap<>(), adapter.mBiddingListener);
        assertEquals("onC2SBiddingResultWithCache", calls.get(2));
        assertEquals("AdId is empty.", ((ATBiddingResult) args.get(2)[0]).errorMsg);
    }

    /** Loads a native ad through HuaweiATAdapter as the host does and shows its view. */
    private HuaweiATExpressAd showNative(String adId) {
        HuaweiATAdapter adapter = new HuaweiATAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(activity, server(adId), new HashMap<>());
        idle(0);
        // onAdCacheLoaded receives the ads as one array argument, so that first argument is
        // unwrapped to reach the HuaweiATExpressAd.
        HuaweiATExpressAd ad = (HuaweiATExpressAd) ((Object[]) args.get(0)[0])[0];
        // Set after the load, so the wrapper's events land in the shared lists.
        ad.mEventListener = rec(CustomNativeAd.EventListener.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The media view is added to the container set as content; the tests then expect an
        // impression.
        container.addView(ad.getAdMediaView());
        return ad;
    }

    @Test
    public void nativeAdIsHandedOnAsExpressAdWithClickAndImpression() {
        HuaweiATExpressAd ad = showNative("n1");
        // Checks the values the loaded ad reports: express form, an app name built from the ad id,
        // and type string "2".
        assertTrue(ad.isNativeExpress());
        assertEquals("app for n1", ad.getAdAppInfo().getAppName());
        assertEquals("2", ad.getAdType());
        // Clicked, then destroyed; the impression is recorded ahead of the click.
        ad.getAdMediaView().performClick();
        ad.destroy();
        assertEquals(List.of("onAdCacheLoaded", "onAdImpressed", "onAdClicked"), calls);
    }

    @Test
    public void nativeVideoAdReportsItsStartEndAndDislike() {
        HuaweiATExpressAd ad = showNative("video-a");
        assertEquals("1", ad.getAdType());
        // 100 ms lets the video start and end events fire before the media view's second child is
        // clicked for the dislike.
        idle(100);
        ((ViewGroup) ad.getAdMediaView()).getChildAt(1).performClick();
        ad.destroy();
        assertEquals(List.of("onAdCacheLoaded", "onAdImpressed", "onAdVideoStart", "onAdVideoEnd", "onAdDislikeButtonClick"), calls);
    }

    @Test
    public void noticeMacrosWrapBareKeysAndKeepTheAppPackage() {
        // Bare SECOND_PRICE and AUCTION_CURRENCY keys are wrapped into ${...} macros.
        assertEquals("p=${SECOND_PRICE}&c=${AUCTION_CURRENCY}", HuaweiATBiddingNotice.replaceWinUrl("p=SECOND_PRICE&c=AUCTION_CURRENCY"));
        // AUCTION_CP_ID becomes 100, while AUCTION_APP_PKG is kept as written.
        assertEquals("l=${AUCTION_LOSS}&cp=100&pkg=AUCTION_APP_PKG",
                HuaweiATBiddingNotice.replaceLossUrl("l=AUCTION_LOSS&cp=AUCTION_CP_ID&pkg=AUCTION_APP_PKG"));
        // An empty URL stays empty.
        assertEquals("", HuaweiATBiddingNotice.replaceLossUrl(""));
    }

    @Test
    public void consentReachesTheSdk() {
        // Calls the init manager directly; the last HwAds log line shows the consent value that
        // was passed.
        HuaweiATInitManager.getInstance().setUserDataConsent(activity, false, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HwAds");
        assertEquals("consent false", logs.get(logs.size() - 1).msg);
    }
}
