/*
 * Robolectric tests of the Xiaomi adapter, the init manager, the bid request info and
 * XMATNativeAd. A reflective recorder appends every listener call to one log list. The manager
 * singleton is cleared before each test so that init state cannot carry over between tests. The
 * load helper returns the native ad that the recorder logged after onAdCacheLoaded, so tests can
 * inspect its assets and drive view and video events directly.
 */
package com.anythink.network.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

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
public class XMATAdapterTest {
    /**
     * Holds call texts and, after each one, that call's non-string arguments as objects, so tests
     * can fetch objects by their position in the list.
     */
    private final List<Object> log = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetManager() throws Exception {
        // The static singleton field is reset to null by reflection. Without this, a successful
        // init in one test would make initSDK succeed in the next.
        Field instance = XMATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Records each call as its name, or "name args"; each non-string argument is logged after it. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // A single Object[] argument, as from a varargs call, is flattened so its elements are
            // logged like separate arguments.
            if (args != null && args.length == 1 && args[0] instanceof Object[]) {
                args = (Object[]) args[0];
            }
            // For example, onAdLoadError("", "xiaomi position_id is empty") is logged as
            // "onAdLoadError [, xiaomi position_id is empty]". A call with no arguments logs only
            // its name.
            log.add(args == null || args.length == 0 ? m.getName() : m.getName() + " " + Arrays.toString(args));
            for (int i = 0; args != null && i < args.length; i++) {
                if (args[i] != null && !(args[i] instanceof String)) {
                    log.add(args[i]);
                }
            }
            // Every call returns null, so a method with a primitive return type cannot be
            // recorded.
            return null;
        }));
    }

    /**
     * Builds server extras with fixed app key and secret so that init succeeds. A null payload is
     * left out of the map entirely rather than stored as null.
     */
    private Map<String, Object> server(String positionId, String payload) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_key", "key1");
        map.put("app_secret", "secret1");
        map.put("position_id", positionId);
        if (payload != null) {
            map.put("payload", payload);
        }
        return map;
    }

    private XMATNativeAd load(String positionId, String payload) {
        XMATAdapter adapter = new XMATAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(context, server(positionId, payload), new HashMap<>());
        ShadowLooper.idleMainLooper();
        // Index 1 is the first object logged after the first call, which is the CustomNativeAd
        // given to onAdCacheLoaded. A failed load has no such entry and yields null.
        return log.size() > 1 && log.get(1) instanceof XMATNativeAd ? (XMATNativeAd) log.get(1) : null;
    }

    @Test
    public void initFailsOnEmptyKeysThenSucceedsOnceForAll() {
        XMATInitManager manager = XMATInitManager.getInstance();
        manager.initSDK(context, new HashMap<>(), recorder(MediationInitCallback.class));
        manager.initSDK(context, server("p", null), recorder(MediationInitCallback.class));
        manager.initSDK(context, new HashMap<>(), recorder(MediationInitCallback.class));
        // Empty keys fail. The call with keys then succeeds, and the third call, again with empty
        // keys, still succeeds, so once the SDK is initialised later callers are not checked
        // against their keys.
        assertEquals(Arrays.asList("onFail [ | xiaomi init failed: app_key or app_secret is empty]", "onSuccess", "onSuccess"), log);
    }

    @Test
    public void bidTokenNeedsBothParts() throws Exception {
        // buildBidToken(token, payload) yields JSON holding both values, and an empty string when
        // either part is empty or null.
        JSONObject token = new JSONObject(XMATInitManager.buildBidToken("t1", "p1"));
        assertEquals("p1", token.getString("payload"));
        assertEquals("t1", token.getString("bidToken"));
        assertEquals("", XMATInitManager.buildBidToken("t1", ""));
        assertEquals("", XMATInitManager.buildBidToken(null, "p1"));
    }

    @Test
    public void bidRequestInfoCarriesUnitAndTokenAndIsRefusedWithoutToken() throws Exception {
        new XMATAdapter().getBidRequestInfo(context, server("pos-1", null), new HashMap<>(), recorder(ATBidRequestInfoListener.class));
        // log[0] is the listener call's text and log[1] the ATBidRequestInfo it carried.
        JSONObject json = ((ATBidRequestInfo) log.get(1)).toRequestJSONObject();
        assertEquals("pos-1", json.getString("unit_id"));
        assertEquals("token for pos-1", json.getString("bid_token"));
        assertFalse(json.has("ad_width"));

        Map<String, Object> banner = server("pos-2", null);
        banner.put("size", "320x50");
        XMATInitManager.getInstance().requestBidInfo(context, banner, true, recorder(ATBidRequestInfoListener.class));
        // A banner request with the true flag and size 320x50 adds ad_width 320 and ad_height 50.
        // Index 3 is this second info object, after the two entries from the first request.
        assertEquals(50, ((ATBidRequestInfo) log.get(3)).toRequestJSONObject().getInt("ad_height"));

        new XMATAdapter().getBidRequestInfo(context, server("", null), new HashMap<>(), recorder(ATBidRequestInfoListener.class));
        // An empty position gets no token, so the request is refused. log[4] is that failure text,
        // and no object follows it because the only argument is a String.
        assertEquals("onFailed [Network BidToken or Custom bid info is Empty.]", log.get(4));
    }

    @Test
    public void loadFillsTheAssetsAndUsesTheWonBidOnlyWithAPayload() {
        // Without a payload the regular ad loads. With "won-payload" the description gains the
        // "bid" prefix, which shows the bid path was used.
        XMATNativeAd ad = load("pos-1", null);
        assertEquals("ad for pos-1", ad.getTitle());
        assertEquals("ad description for pos-1", ad.getDescriptionText());
        assertEquals("Install", ad.getCallToActionText());
        assertEquals(4.5, ad.getStarRating(), 0);
        assertEquals("1", ad.getAdType());
        assertEquals("app for pos-1", ad.getAdAppInfo().getAppName());
        log.clear();
        assertEquals("bid ad description for pos-2", load("pos-2", "won-payload").getDescriptionText());
        log.clear();
        assertNull(load("", "won-payload"));
        // With an empty position, load returns null and the first log entry is the immediate load
        // error.
        assertEquals("onAdLoadError [, xiaomi position_id is empty]", log.get(0));
    }

    @Test
    public void anImageAdHasNoMediaView() {
        XMATNativeAd ad = load("image-1", null);
        // This position gives ad type "2", which has no media view, unlike the type "1" ad above.
        assertEquals("2", ad.getAdType());
        assertNull(ad.getAdMediaView());
    }

    @Test
    public void registeredViewsReportImpressionAndClickUntilDestroyed() {
        XMATNativeAd ad = load("pos-1", null);
        log.clear();
        // The event listener is set after the load, so only impression and click events are
        // recorded.
        ad.mEventListener = recorder(CustomNativeAd.EventListener.class);
        TextView cta = new TextView(context);
        FrameLayout adView = new FrameLayout(context);
        adView.addView(cta);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(new ArrayList<>(Collections.singletonList(cta)));
        ad.prepare(adView, info);
        // Drained so the impression reported once the view is prepared reaches the log before the
        // click.
        ShadowLooper.idleMainLooper();
        cta.performClick();
        ad.destroy();
        cta.performClick();
        // The click after destroy adds nothing, so exactly one impression and one click are
        // expected.
        assertEquals(Arrays.asList("onAdImpressed", "onAdClicked"), log);
    }

    @Test
    public void videoEventsAndControlFollowThePlayer() {
        XMATNativeAd ad = load("pos-1", null);
        log.clear();
        ad.mEventListener = recorder(CustomNativeAd.EventListener.class);
        // Resuming before the media view exists logs nothing. getAdMediaView sets up the player,
        // and after the idle it reports onAdVideoStart.
        ad.resumeVideo();
        ad.getAdMediaView();
        ShadowLooper.idleMainLooper();
        ad.pauseVideo();
        ad.pauseVideo();
        ad.setVideoMute(true);
        assertTrue(ad.nativeAd.getVideoController().isMute());
        ad.resumeVideo();
        ad.pauseVideo();
        ad.resumeVideo();
        // Advances 100 ms only when the video has a positive duration, which lets playback reach
        // its end and report onAdVideoEnd.
        ShadowLooper.idleMainLooper(ad.getVideoDuration() > 0 ? 100 : 0, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Three pause calls yield only two onAdVideoPause events, and the resumes add no second
        // start. The recorded events therefore follow the player, not each control call.
        assertEquals(Arrays.asList("onAdVideoStart", "onAdVideoPause", "onAdVideoPause", "onAdVideoEnd"), log);
    }

    @Test
    public void consentReachesTheSdk() {
        // isConsent false with EU traffic must reach the SDK, which logs it as "GDPR consent
        // false".
        new XMATAdapter().setUserDataConsent(context, false, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdGlobalSdk");
        assertEquals("GDPR consent false", logs.get(logs.size() - 1).msg);
    }
}
