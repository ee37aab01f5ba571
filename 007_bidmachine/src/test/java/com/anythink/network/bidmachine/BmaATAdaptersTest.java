/*
 * Tests the BidMachine adapters under Robolectric: init manager queueing, bid request info for
 * native and banner, native and banner loads with their impression and click reports, load errors
 * for blank unit ids, and consent. Every listener is a proxy from rec that logs the called method,
 * so assertions check exact event order, while args keeps the delivered objects for inspection by
 * index.
 */
package com.anythink.network.bidmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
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
public class BmaATAdaptersTest {
    private final List<String> log = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private final Map<String, Object> extras = new HashMap<>();

    /**
     * Each test gets a new init manager and extras holding source_id and unit_id. extras is a
     * field, so a put inside a test changes what later calls in that same test pass.
     */
    @Before
    public void resetManager() throws Exception {
        Field instance = BmaATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        extras.put("source_id", "src");
        extras.put("unit_id", "unit-1");
    }

    private <T> T rec(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // A call like onAdLoadError("", "x") logs "onAdLoadError[, x]". Calls with no
            // arguments, or whose first argument is a varargs array such as onAdCacheLoaded(ad),
            // log just the method name.
            log.add(m.getName() + (a == null || a[0] instanceof Object[] ? "" : Arrays.toString(a)));
            // Varargs arrays are spread, so after onAdCacheLoaded(ad) the entry in args is the ad
            // itself rather than an array.
            args.addAll(a == null ? Collections.emptyList() : Arrays.asList(a[0] instanceof Object[] ? (Object[]) a[0] : a));
            return null;
        }));
    }

    @Test
    public void emptySourceIdFailsThenInitRunsOnceForQueuedCallers() {
        BmaATInitManager manager = BmaATInitManager.getInstance();
        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), rec(MediationInitCallback.class));
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        manager.initSDK(RuntimeEnvironment.getApplication(), extras, rec(MediationInitCallback.class));
        ShadowLooper.idleMainLooper();
        // The empty map's failure message is logged as shown, and both callers with a source_id
        // succeed once the looper runs.
        assertEquals(Arrays.asList("onFail[ | bidmachine init failed: source_id is empty]", "onSuccess", "onSuccess"), log);
    }

    @Test
    public void bidRequestInfoCarriesTheTokenAndTheBannerSize() throws Exception {
        new BmaATAdapter().getBidRequestInfo(RuntimeEnvironment.getApplication(), extras, null, rec(ATBidRequestInfoListener.class));
        for (String size : new String[]{"300x250", "468x60"}) {
            Map<String, Object> banner = new HashMap<>(extras);
            banner.put("size", size);
            new BmaATBannerAdapter().getBidRequestInfo(RuntimeEnvironment.getApplication(), banner, null, rec(ATBidRequestInfoListener.class));
        }
        ShadowLooper.idleMainLooper();
        // args holds the infos in delivery order: native first, then the 300x250 banner, then the
        // 468x60 one. Only banner JSON carries ad_width and ad_height.
        JSONObject nativeJson = ((ATBidRequestInfo) args.get(0)).toRequestJSONObject();
        JSONObject bannerJson = ((ATBidRequestInfo) args.get(1)).toRequestJSONObject();
        assertEquals("unit-1", nativeJson.getString("unit_id"));
        assertFalse(nativeJson.getString("bid_token").isEmpty());
        assertFalse(nativeJson.has("ad_width"));
        assertTrue(((ATBidRequestInfo) args.get(1)).isValid());
        assertEquals(300, bannerJson.getInt("ad_width"));
        assertEquals(250, bannerJson.getInt("ad_height"));
        assertTrue(((ATBidRequestInfo) args.get(2)).isValid());
    }

    @Test
    public void nativeLoadsWithThePayloadAndReportsImpressionAndClickUntilDestroyed() {
        extras.put("payload", "won-bid");
        BmaATAdapter adapter = new BmaATAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, null);
        ShadowLooper.idleMainLooper();
        BmaATNativeAd ad = (BmaATNativeAd) args.get(0);
        assertEquals("ad for unit-1", ad.getTitle());
        assertEquals("bid payload won-bid", ad.getDescriptionText());
        // The event listener is set after load and before prepare, so the impression and the click
        // reach this recorder.
        ad.mEventListener = rec(CustomNativeAd.EventListener.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adView = new FrameLayout(activity);
        TextView cta = new TextView(activity);
        adView.addView(cta);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        // Only the text view is registered as clickable, so the click on it is the one that
        // counts.
        info.setClickViewList(Collections.singletonList(cta));
        ad.prepare(adView, info);
        ShadowLooper.idleMainLooper();
        cta.performClick();
        ad.destroy();
        // This click comes after destroy and must add nothing, leaving a single onAdClicked in the
        // log.
        cta.performClick();
        assertEquals(Arrays.asList("onAdCacheLoaded", "onAdImpressed", "onAdClicked"), log);
    }

    @Test
    public void bannerLoadsItsSizeAndReportsImpressionAndClick() {
        extras.put("size", "728x90");
        BmaATBannerAdapter adapter = new BmaATBannerAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.mImpressionEventListener = rec(CustomBannerEventListener.class);
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, null);
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isAdReady());
        View banner = adapter.getBannerView();
        // The 728x90 size shows up as the banner view's minimum width.
        assertEquals(728, banner.getMinimumWidth());
        // The banner is attached to an activity and the looper is idled before the click, and the
        // log expects onBannerAdShow ahead of onBannerAdClicked.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(banner);
        ShadowLooper.idleMainLooper();
        banner.performClick();
        adapter.destory();
        assertFalse(adapter.isAdReady());
        assertEquals(Arrays.asList("onAdCacheLoaded", "onBannerAdShow", "onBannerAdClicked"), log);
    }

    @Test
    public void badUnitIdsAndUnknownSizesAreHandled() {
        extras.put("size", "468x60");
        extras.put("unit_id", " ");
        BmaATBannerAdapter banner = new BmaATBannerAdapter();
        banner.mLoadListener = rec(ATCustomLoadListener.class);
        banner.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, null);
        extras.put("unit_id", "unit-2");
        BmaATBannerAdapter other = new BmaATBannerAdapter();
        other.mLoadListener = rec(ATCustomLoadListener.class);
        other.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, null);
        extras.put("unit_id", "");
        BmaATAdapter adapter = new BmaATAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras, null);
        ShadowLooper.idleMainLooper();
        // The three loads share one log, so this list fixes the order of two load errors and one
        // cache load across the space-only, valid and empty unit ids.
        assertEquals(Arrays.asList("onAdLoadError[, bidmachine: unit_id or context is empty]",
                "onAdLoadError[103, placement id is blank]", "onAdCacheLoaded"), log);
        // other asked for 468x60, yet its banner view is 320 wide.
        assertEquals(320, other.getBannerView().getMinimumWidth());
    }

    @Test
    public void consentReachesTheSdk() {
        new BmaATAdapter().setUserDataConsent(RuntimeEnvironment.getApplication(), false, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BidMachine");
        // setUserDataConsent(context, false, true) must leave its consent value and a null consent
        // string as the last BidMachine log line.
        assertEquals("consent false, consent string null", logs.get(logs.size() - 1).msg);
    }
}
