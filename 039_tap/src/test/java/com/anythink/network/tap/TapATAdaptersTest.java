/*
 * Drives the Tap banner, interstitial, rewarded, splash and native adapters and the init manager
 * under Robolectric. Every listener call is recorded through dynamic proxies into one shared log,
 * and the tests assert the exact sequence. Each test starts from a fresh init manager, loads
 * through the load helper, and runs posted main-thread work with ShadowLooper before checking. The
 * recorder logs a call's name and then each non-string argument object, so list positions matter:
 * an ad or a bidding result sits right after the call that carried it.
 */
package com.anythink.network.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.china.api.CustomAdapterDownloadListener;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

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

@RunWith(RobolectricTestRunner.class)
public class TapATAdaptersTest {
    /**
     * Shared by every recorder, so the calls from all listeners in a test appear in the order they
     * happened.
     */
    private final List<Object> log = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The singleton's init state would otherwise carry over between tests. Clearing the static
        // field by reflection makes each test init again.
        Field instance = TapATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records each call as its name, or "name args", then each non-string argument. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // A varargs call arrives as a single Object[] argument. Flattening it makes
            // onAdCacheLoaded(ad) log the ad itself.
            if (args != null && args.length == 1 && args[0] instanceof Object[]) {
                args = (Object[]) args[0];
            }
            // A bid, for example, logs one string for onC2SBiddingResultWithCache with its
            // arguments, then the ATBiddingResult object, which is why tests read index 1.
            log.add(args == null || args.length == 0 ? m.getName() : m.getName() + " " + Arrays.toString(args));
            for (int i = 0; args != null && i < args.length; i++) {
                if (args[i] != null && !(args[i] instanceof String)) {
                    log.add(args[i]);
                }
            }
            return null;
        }));
    }

    private Map<String, Object> server(String spaceId) {
        Map<String, Object> map = new HashMap<>();
        // A numeric media_id lets the init manager parse it and start the SDK; tests that need an
        // init failure leave it out.
        map.put("media_id", "1001");
        map.put("space_id", spaceId);
        return map;
    }

    private <A extends com.anythink.core.api.ATBaseAdAdapter> A load(A adapter, Object context, String spaceId, boolean bid) {
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        if (bid) {
            adapter.mBiddingListener = recorder(ATBiddingListener.class);
            adapter.startBiddingRequest((android.content.Context) context, server(spaceId), new HashMap<>(), adapter.mBiddingListener);
        } else {
            adapter.loadCustomNetworkAd((android.content.Context) context, server(spaceId), new HashMap<>());
        }
        // Runs the load that was posted to the main thread after init, so the ad is loaded by the
        // time load returns.
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    @Test
    public void bannerLoadsAndForwardsClicksAndClose() {
        TapATBannerAdapter adapter = load(new TapATBannerAdapter(), activity, "2001", false);
        adapter.mImpressionEventListener = recorder(CustomBannerEventListener.class);
        // A click on the banner view itself is reported as a click, and its second child acts as
        // the close control.
        adapter.getBannerView().performClick();
        ((ViewGroup) adapter.getBannerView()).getChildAt(1).performClick();
        assertEquals(Arrays.asList("onAdCacheLoaded", "onBannerAdClicked", "onBannerAdClose"), log);
    }

    @Test
    public void interstitialBidsWithThePriceAndShows() {
        TapATInterstitialAdapter adapter = load(new TapATInterstitialAdapter(), activity, "3001", true);
        // Index 0 is the call line, and index 1 is the ATBiddingResult object it carried.
        ATBiddingResult result = (ATBiddingResult) log.get(1);
        assertTrue(result.isSuccess);
        assertEquals(4.01, result.price, 0);
        adapter.mImpressListener = recorder(CustomInterstitialEventListener.class);
        log.clear();
        adapter.show(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onInterstitialAdShow", "onInterstitialAdClose"), log);
    }

    @Test
    public void rewardedIsReadyWhenCachedAndRewardsInOrder() {
        TapATRewardVideoAdapter adapter = load(new TapATRewardVideoAdapter(), RuntimeEnvironment.getApplication(), "4001", false);
        // Loading with the application context still fills the rewarded ad; the banner, by
        // contrast, requires an Activity.
        assertTrue(adapter.isAdReady());
        adapter.mImpressionListener = recorder(CustomRewardedVideoEventListener.class);
        adapter.show(activity);
        ShadowLooper.idleMainLooper();
        // The two load callbacks come first because the recorder was already the load listener;
        // the show callbacks follow in play order.
        assertEquals(Arrays.asList("onAdDataLoaded", "onAdCacheLoaded", "onRewardedVideoAdPlayStart",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"), log);
    }

    @Test
    public void splashFillsItsContainerAtSixteenByNineAndSkipDismisses() {
        TapATSplashAdapter adapter = load(new TapATSplashAdapter(), activity, "5001", false);
        adapter.mImpressionListener = recorder(CustomSplashEventListener.class);
        FrameLayout container = new FrameLayout(activity);
        // A 900-wide container gives a 16:9 portrait splash height of 900 × 16 / 9 = 1600.
        container.setLayoutParams(new ViewGroup.LayoutParams(900, 100));
        adapter.show(activity, container);
        View splashView = container.getChildAt(0);
        assertEquals(1600, splashView.getLayoutParams().height);
        splashView.performClick();
        // Clicking the splash view counts as a skip, which is recorded as dismiss type 2.
        assertEquals(2, adapter.mDismissType);
        assertEquals(Arrays.asList("onAdCacheLoaded", "onSplashAdShow", "onSplashAdDismiss"), log);

        Map<String, Object> local = new HashMap<>();
        // Orientation 2 switches to landscape, where the container's height of 900 sets the width:
        // 900 × 16 / 9 = 1600.
        local.put("orientation", 2);
        adapter.loadCustomNetworkAd(activity, server("5002"), local);
        ShadowLooper.idleMainLooper();
        FrameLayout landscape = new FrameLayout(activity);
        landscape.setLayoutParams(new ViewGroup.LayoutParams(100, 900));
        adapter.show(activity, landscape);
        assertEquals(1600, landscape.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void nativeHandsOnAFilledVideoAdThatReportsClicksAndDownloads() throws Exception {
        load(new TapATAdapter(), activity, "6002", false);
        // Index 0 is the onAdCacheLoaded call line, and index 1 is the ad it carried.
        TapATNativeAd ad = (TapATNativeAd) log.get(1);
        assertEquals("ad for 6002", ad.getTitle());
        assertEquals("立即下载", ad.getCallToActionText());
        // Space id 6002 yields a video ad, reported as type "1" with a media view; 6001 in the
        // next test yields type "2" with none.
        assertEquals("1", ad.getAdType());
        assertEquals("app for 6002", ad.getAdAppInfo().getAppName());
        assertNotNull(ad.getAdMediaView());
        ad.mEventListener = recorder(CustomNativeAd.EventListener.class);
        // mDownloadListener is declared on the CustomNativeAd base class, so it is set there by
        // reflection.
        Field download = CustomNativeAd.class.getDeclaredField("mDownloadListener");
        download.setAccessible(true);
        download.set(ad, recorder(CustomAdapterDownloadListener.class));
        FrameLayout adView = new FrameLayout(activity);
        TextView cta = new TextView(activity);
        adView.addView(cta);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setCtaView(cta);
        info.setClickViewList(new ArrayList<>(Collections.singletonList(cta)));
        ad.prepare(adView, info);
        ShadowLooper.idleMainLooper();
        cta.performClick();
        // Entries 0 and 1 are the load call and the ad, so the event calls start at index 2.
        assertEquals(Arrays.asList("onAdImpressed", "onAdClicked"), log.subList(2, 4));
        assertEquals(1, ((ViewGroup) ad.getAdMediaView()).getChildCount());
        // A second idle runs the download work posted by the click. The download start must be the
        // next entry, and the install only has to appear somewhere later.
        ShadowLooper.idleMainLooper();
        assertEquals("onDownloadStart [100, 0, , ad for 6002]", log.get(4));
        assertTrue(log.contains("onInstalled [, ad for 6002]"));
        // Once the install is reported, the CTA view shows the open label in place of the download
        // label.
        assertEquals("打开", cta.getText().toString());
    }

    @Test
    public void nativeImageAdHasNoMediaView() {
        load(new TapATAdapter(), activity, "6001", false);
        TapATNativeAd ad = (TapATNativeAd) log.get(1);
        assertEquals("2", ad.getAdType());
        assertNull(ad.getAdMediaView());
    }

    @Test
    public void nativeBidCarriesTheAd() {
        load(new TapATAdapter(), activity, "6002", true);
        assertTrue(((ATBiddingResult) log.get(1)).isSuccess);
        // For a native bid, the ad travels with the bid result as its second argument, so it
        // follows the result in the log.
        assertTrue(log.get(2) instanceof TapATNativeAd);
    }

    @Test
    public void initRunsOnceAnswersQueuedCallersAndFailsWithoutMediaId() {
        TapATInitManager manager = TapATInitManager.getInstance();
        Map<String, Object> noId = new HashMap<>();
        // Without a media_id, init fails synchronously, before any SDK call.
        manager.initSDK(activity, noId, recorder(MediationInitCallback.class));
        assertTrue(log.get(0).toString().startsWith("onFail [Tap init failed: media_id"));
        log.clear();
        manager.initSDK(activity, server("1"), recorder(MediationInitCallback.class));
        manager.initSDK(activity, noId, recorder(MediationInitCallback.class));
        // The valid init completes only through the main looper, so neither queued caller has been
        // answered yet.
        assertEquals(0, log.size());
        ShadowLooper.idleMainLooper();
        // Init has now succeeded, so even a call without a media_id gets onSuccess straight away.
        manager.initSDK(activity, noId, recorder(MediationInitCallback.class));
        assertEquals(Arrays.asList("onSuccess", "onSuccess", "onSuccess"), log);
    }

    @Test
    public void loadsFailBeforeTheSdkOnAPlainContextOrAZeroSpaceId() {
        load(new TapATBannerAdapter(), RuntimeEnvironment.getApplication(), "2001", false);
        // A space id of "0", and the non-numeric "x" on the next line, both come back as 0 and
        // fail before the SDK is asked, as the rewarded message's spaceId:0 shows.
        load(new TapATSplashAdapter(), activity, "0", false);
        load(new TapATRewardVideoAdapter(), activity, "x", false);
        assertEquals(Arrays.asList("onAdLoadError [, Tap Banner context must be activity.]",
                "onAdLoadError [, Tap SplashAd spaceId is null or zero. spaceId:0]",
                "onAdLoadError [, Tap RewardVideoAd spaceId is null or zero. spaceId:0]"), log);
    }

    @Test
    public void showsWithoutAnAdFailWithDismissType99() {
        TapATSplashAdapter splash = new TapATSplashAdapter();
        splash.mImpressionListener = recorder(CustomSplashEventListener.class);
        // Both shows happen before any load: the splash with a null container, the rewarded ad
        // with nothing cached. Both must end with dismiss type 99.
        splash.show(activity, null);
        TapATRewardVideoAdapter rewarded = new TapATRewardVideoAdapter();
        rewarded.mImpressionListener = recorder(CustomRewardedVideoEventListener.class);
        rewarded.show(activity);
        assertEquals(99, splash.mDismissType);
        assertEquals(99, rewarded.mDismissType);
        assertEquals("onSplashAdDismiss", log.get(2));
        assertEquals("onRewardedVideoAdPlayFailed [, Tap RewardVideoAd show failed, mTapRewardVideoAd = null.]", log.get(3));
    }

    @Test
    public void aBidWithoutPriceFails() {
        // An empty media extra map has no price, so the bid fails; index 1 is the result object.
        TapATInitManager.getInstance().handleAdLoadedCallback(true, new HashMap<>(), recorder(ATBiddingListener.class), null);
        assertTrue(!((ATBiddingResult) log.get(1)).isSuccess);
    }
}
