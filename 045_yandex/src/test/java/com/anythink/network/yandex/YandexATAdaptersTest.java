/*
 * Robolectric tests for the Yandex native, banner, interstitial, rewarded and splash adapters and
 * for the init manager, with listener calls recorded through Calls proxies. They cover refusal of
 * an empty or missing unit id, loading with a won-bid payload, and the order of show, click,
 * reward and close. They also cover splash failures and dismiss type, the banner view lifecycle,
 * bid request JSON for each format, and the order in which banner sizes are chosen. Callbacks are
 * posted, so each step drains the main looper before asserting.
 */
package com.anythink.network.yandex;

import static com.anythink.network.yandex.Calls.map;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YandexATAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One recorder per test, so every listener appends to the same list in call order.
     */
    private final Calls calls = new Calls();

    @Test
    public void everyAdapterRefusesAMissingUnitId() {
        ATBaseAdAdapter[] adapters = {new YandexATAdapter(), new YandexATBannerAdapter(), new YandexATInterstitialAdapter(),
                new YandexATRewardedVideoAdapter(), new YandexATSplashAdapter()};
        for (ATBaseAdAdapter adapter : adapters) {
            adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
            // Local extras are null here, so none of the adapters may need them to reject the
            // empty id.
            adapter.loadCustomNetworkAd(context, map("unit_id", ""), null);
        }
        // Null server extras must also be refused, here by the native and interstitial adapters.
        adapters[0].loadCustomNetworkAd(context, null, null);
        adapters[2].loadCustomNetworkAd(context, null, null);
        ShadowLooper.idleMainLooper();
        // Messages differ per adapter and must match exactly, including the leading space in "
        // adunitid is empty". The last two entries come from the null-extras loads.
        assertEquals(Arrays.asList("onAdLoadError(, unitId is empty)", "onAdLoadError(,  adunitid is empty)",
                "onAdLoadError(, adUnitId is empty)", "onAdLoadError(,  adunitid is empty)", "onAdLoadError(,  adunitid is empty)",
                "onAdLoadError(, adUnitId is empty)"), calls.list);
    }

    @Test
    public void interstitialLoadsTheWonBidShowsAndIsClicked() {
        YandexATInterstitialAdapter adapter = new YandexATInterstitialAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressListener = calls.of(CustomInterstitialEventListener.class);
        // The request read back below shows the unit id becoming adUnitId and the payload becoming
        // biddingData.
        adapter.loadCustomNetworkAd(context, map("unit_id", "u1", "payload", "bid-1"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isAdReady());
        assertEquals("u1", adapter.interstitialAd.request.adUnitId);
        assertEquals("bid-1", adapter.interstitialAd.request.biddingData);
        adapter.show(activity);
        // Showing consumes the ad, so readiness drops right after show.
        assertFalse(adapter.isAdReady());
        // A null activity is reported as onInterstitialAdVideoError with an empty code, between
        // the show and the click.
        adapter.show(null);
        clickShownAd();
        assertEquals(Arrays.asList("onAdCacheLoaded([])", "onInterstitialAdShow()", "onInterstitialAdVideoError(, activity is null)",
                "onInterstitialAdClicked()", "onInterstitialAdClose()"), calls.list);
    }

    /** Clicks the view that the shown ad put on the activity, then lets the ad close. */
    private void clickShownAd() {
        // Drained so the shown ad's view is attached before child 0 of the content frame is
        // clicked.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // One second of clock time lets delayed close tasks run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void rewardedIsClickedAndRewardsAfterPlayEnd() {
        YandexATRewardedVideoAdapter adapter = new YandexATRewardedVideoAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressionListener = calls.of(CustomRewardedVideoEventListener.class);
        adapter.loadCustomNetworkAd(context, map("unit_id", "u2", "payload", "bid-2"), null);
        ShadowLooper.idleMainLooper();
        // The won-bid payload "bid-2" must be passed through unchanged as the rewarded request's
        // biddingData.
        assertEquals("bid-2", adapter.rewardedAd.request.biddingData);
        adapter.show(activity);
        clickShownAd();
        assertEquals(Arrays.asList("onAdCacheLoaded([])", "onRewardedVideoAdPlayStart()", "onRewardedVideoAdPlayClicked()",
                "onRewardedVideoAdPlayEnd()", "onReward()", "onRewardedVideoAdClosed()"), calls.list);
    }

    @Test
    public void splashShowsAppOpenAdAndFailsWithoutActivityOrAd() {
        YandexATSplashAdapter adapter = new YandexATSplashAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressionListener = calls.of(CustomSplashEventListener.class);
        adapter.loadCustomNetworkAd(context, map("unit_id", "u3"), null);
        ShadowLooper.idleMainLooper();
        // With both arguments null, show fails with "Yandex activity is null" and is followed by
        // onSplashAdDismiss, so a failed show also ends the splash.
        adapter.show(null, null);
        adapter.show(activity, new FrameLayout(activity));
        clickShownAd();
        adapter.destory();
        assertFalse(adapter.isAdReady());
        adapter.show(activity, null);
        // After destroy, show reports "Yandex AppOpenAd is null" followed by a dismiss, and
        // mDismissType must read 99.
        assertEquals(99, adapter.mDismissType);
        assertEquals(Arrays.asList("onAdCacheLoaded([])",
                "onSplashAdShowFail(AdError{code=4006, platformCode=, platformMSG=Yandex activity is null})", "onSplashAdDismiss()",
                "onSplashAdShow()", "onSplashAdClicked()", "onSplashAdDismiss()",
                "onSplashAdShowFail(AdError{code=4006, platformCode=, platformMSG=Yandex AppOpenAd is null})", "onSplashAdDismiss()"),
                calls.list);
    }

    @Test
    public void bannerShowsOnScreenReportsClickAndEndsOnDestroy() {
        YandexATBannerAdapter adapter = new YandexATBannerAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.mImpressionEventListener = calls.of(CustomBannerEventListener.class);
        // Server size code "5" with a payload. The banner text shows that the size resolved to
        // 320x50 and that the bid was carried.
        adapter.loadCustomNetworkAd(context, map("unit_id", "u4", "size", "5", "payload", "bid-4"), null);
        ShadowLooper.idleMainLooper();
        FrameLayout banner = (FrameLayout) adapter.getBannerView();
        assertEquals("ad for u4 320x50 bid bid-4", ((TextView) banner.getChildAt(0)).getText().toString());
        // Attaching the banner reports onBannerAdShow.
        activity.setContentView(banner);
        banner.performClick();
        adapter.destory();
        ShadowLooper.idleMainLooper();
        // Destroy clears the view, so getBannerView returns null, and no close callback appears in
        // the list.
        assertNull(adapter.getBannerView());
        assertEquals(Arrays.asList("onAdCacheLoaded([])", "onBannerAdShow()", "onBannerAdClicked()"), calls.list);
    }

    @Test
    public void initAnswersEveryCaller() {
        YandexATInitManager manager = YandexATInitManager.getInstance();
        manager.initSDK(context, map(), calls.of(MediationInitCallback.class));
        // Both callers are registered before the looper runs, and once it drains each one receives
        // onSuccess.
        manager.initSDK(context, map(), calls.of(MediationInitCallback.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onSuccess()", "onSuccess()"), calls.list);
    }

    @Test
    public void bidRequestInfoCarriesUnitAndTokenOfEachFormat() throws Exception {
        ATBaseAdAdapter[] adapters = {new YandexATAdapter(), new YandexATBannerAdapter(),
                new YandexATInterstitialAdapter(), new YandexATRewardedVideoAdapter()};
        for (int i = 0; i < adapters.length; i++) {
            // Adapter i gets unit id "u" + i. Size "5" only affects the banner's token and
            // dimensions.
            adapters[i].getBidRequestInfo(context, map("unit_id", "u" + i, "size", "5"), null, calls.of(ATBidRequestInfoListener.class));
        }
        ShadowLooper.idleMainLooper();

        String[] tokens = {"token-native", "token-banner-320x50", "token-interstitial", "token-rewarded"};
        for (int i = 0; i < adapters.length; i++) {
            // calls.args keeps raw arguments, so args[i][0] is the ATBidRequestInfo given to
            // adapter i's listener. This relies on each listener being called exactly once, in
            // adapter order.
            JSONObject json = ((ATBidRequestInfo) calls.args.get(i)[0]).toRequestJSONObject();
            assertEquals("u" + i, json.getString("unit_id"));
            assertEquals(tokens[i], json.getString("bid_token"));
            // Building bid info alone is enough for the adapter to report this unit id as its
            // placement.
            assertEquals("u" + i, adapters[i].getNetworkPlacementId());
        }
        JSONObject banner = ((ATBidRequestInfo) calls.args.get(1)[0]).toRequestJSONObject();
        assertEquals(320, banner.getInt("ad_width"));
        assertEquals(50, banner.getInt("ad_height"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void bannerSizeTakesStickyWidthThenLocalSizeThenServerCode() {
        Map<String, Object> server = map("size", "7");
        // Server code "7" alone gives 728x90.
        assertSize(728, 90, server, null);
        // With no size at all, the width falls back to the full 400dp screen and the height is 50.
        assertSize(400, 50, map(), null);
        // A local pixel size beats the server code: 640x101 px at 2x becomes 320x51 dp, with the
        // half dp rounded up.
        assertSize(320, 51, server, map("key_width", 640, "key_height", 101));
        // A width without a height is ignored, so the server code applies again.
        assertSize(728, 90, server, map("key_width", 640));
        // A sticky width beats the local size: "600" px becomes a 300dp width with height 50.
        assertSize(300, 50, server, map("banner_sticky_width", "600", "key_width", 640, "key_height", 100));
    }

    private void assertSize(int width, int height, Map<String, Object> server, Map<String, Object> local) {
        BannerAdSize size = YandexATInitManager.getBannerAdSize(context, server, local);
        // Compared as one "WxH" string so that a failure shows both dimensions.
        assertEquals(width + "x" + height, size.getWidth() + "x" + size.getHeight());
    }
}
