/*
 * Robolectric tests of the Smaato adapters and SmATInitManager against the SDK classes on the test
 * classpath. Each test first clears SmaatoSdk's publisherId and the manager singleton by
 * reflection, so init runs anew. Host listeners are proxies from recorder, which append each
 * call's name to calls and its arguments to args at the same index. Tests idle the main looper so
 * loads and shown ads can finish, and clickShownAd drives a shown full screen ad through a click
 * and its close.
 */
package com.anythink.network.smaato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.smaato.sdk.core.SmaatoSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmaatoAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    @Before
    public void freshSdk() throws Exception {
        // Both fields hold references, so setting null resets each one.
        for (Field field : new Field[]{SmaatoSdk.class.getDeclaredField("publisherId"), SmATInitManager.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            // Object methods are answered without recording, so only host callbacks land in calls.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == a[0] : "hashCode".equals(method.getName()) ? 0 : type.getName();
            }
            calls.add(method.getName());
            args.add(a);
            return null;
        }));
    }

    /**
     * Keys and values alternate; an odd count throws on the last key.
     */
    private static Map<String, Object> extras(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void initRunsOnceAndAnswersEveryWaitingCaller() {
        SmATInitManager manager = SmATInitManager.getInstance();
        manager.initSDK(context, extras("pub_id", "p"), recorder(MediationInitCallback.class));
        manager.initSDK(context, extras("pub_id", "p"), recorder(MediationInitCallback.class));
        // Both callers wait until the main looper idles, and the SDK's answer then reaches each of
        // them.
        assertEquals(List.of(), calls);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onSuccess", "onSuccess"), calls);
        // Empty extras still succeed once initialized, because initSDK returns success before it
        // reads pub_id.
        manager.initSDK(context, extras(), recorder(MediationInitCallback.class));
        assertEquals(3, calls.size());
    }

    @Test
    public void interstitialLoadsShowsAndClicks() {
        SmATInterstitialAdapter adapter = new SmATInterstitialAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.mImpressListener = recorder(CustomInterstitialEventListener.class);
        adapter.loadCustomNetworkAd(context, extras("unit_id", "u1", "pub_id", "p"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isAdReady());

        // The interstitial is shown on a real, set-up activity, where clickShownAd finds the ad's
        // view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.show(activity);
        clickShownAd(activity);
        // Expected order: load, show, video start, click, and then close after the one second
        // idle.
        assertEquals(List.of("onAdCacheLoaded", "onInterstitialAdShow", "onInterstitialAdVideoStart", "onInterstitialAdClicked",
                "onInterstitialAdClose"), calls);
        adapter.destory();
        // destory is expected to drop the ad, so isAdReady turns false.
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void rewardedLoadsAWonBidsPayloadThenShowsOnTheSdksPageAndRewards() throws Exception {
        SmATRewardAdapter adapter = new SmATRewardAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.mImpressionListener = recorder(CustomRewardedVideoEventListener.class);
        // The payload extra marks this as the load of a won bid.
        adapter.loadCustomNetworkAd(context, extras("unit_id", "u2", "pub_id", "p", "payload", "won-bid"), null);
        ShadowLooper.idleMainLooper();
        adapter.show(null);
        // show(null) is expected to start the SDK's own activity. The test builds that activity
        // from the started intent so clickShownAd can click inside it.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        clickShownAd(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup().get());
        assertEquals(List.of("onAdCacheLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"), calls);
    }

    /** Clicks the view that the shown ad put on the activity, then lets the ad close. */
    private static void clickShownAd(Activity activity) {
        // This idle lets the ad put its view into the content frame; the one second idle
        // afterwards lets the ad close.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void loadErrorsNameTheirCause() {
        SmATRewardAdapter adapter = new SmATRewardAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        // Three loads each miss something: first unit_id, then pub_id, then a usable payload.
        adapter.loadCustomNetworkAd(context, extras("pub_id", "p"), null);
        adapter.loadCustomNetworkAd(context, extras("unit_id", "u"), null);
        // A blank payload is expected to get past init and fail when the unique id is made.
        adapter.loadCustomNetworkAd(context, extras("unit_id", "u", "pub_id", "p", "payload", " "), null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onAdLoadError", "onAdLoadError", "onAdLoadError"), calls);
        // Index 1 of each onAdLoadError call's arguments holds the message.
        assertEquals(Arrays.asList("smaato: unit_id or context is empty", "smaato: pub_id is empty",
                "sts is load success but uniqueId is create fail"), Arrays.asList(args.get(0)[1], args.get(1)[1], args.get(2)[1]));
    }

    @Test
    public void bidRequestInfoCarriesTheTokenAndIds() throws Exception {
        SmATInterstitialAdapter adapter = new SmATInterstitialAdapter();
        // Without pub_id the init fails, so the first listener gets onFailed; the second has a
        // pub_id and succeeds.
        adapter.getBidRequestInfo(context, extras("unit_id", "u3"), null, recorder(ATBidRequestInfoListener.class));
        adapter.getBidRequestInfo(context, extras("unit_id", "u3", "pub_id", "p"), null, recorder(ATBidRequestInfoListener.class));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onFailed", "onSuccess"), calls);
        // The request JSON is expected to carry the unit id, the pub id as account_id, the SDK
        // version and a non empty bid token.
        JSONObject json = ((SmBidRequestInfo) args.get(1)[0]).toRequestJSONObject();
        assertEquals("u3", json.getString("unit_id"));
        assertEquals("p", json.getString("account_id"));
        assertEquals(SmATInitManager.getInstance().getNetworkVersion(), json.getString("display_manager_ver"));
        assertFalse(json.getString("bid_token").isEmpty());
    }

    @Test
    public void nativeAdCarriesTheAssetsRendersAndReportsImpressionAndClick() {
        SmATAdapter adapter = new SmATAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(context, extras("unit_id", "u4", "pub_id", "p"), null);
        ShadowLooper.idleMainLooper();
        // onAdCacheLoaded gets a BaseAd array; the native ad is its first element.
        CustomNativeAd ad = (SmATNativeAd) ((BaseAd[]) args.get(0)[0])[0];
        assertEquals("ad for u4", ad.getTitle());
        assertEquals("text of the ad for u4", ad.getDescriptionText());
        assertEquals("Open", ad.getCallToActionText());
        assertTrue(ad.getIconImageUrl().contains("u4") && ad.getMainImageUrl().contains("u4"));
        // This test ad is expected to report a main image width of 1200.
        assertEquals(1200, ad.getMainImageWidth());

        ad.mEventListener = recorder(CustomNativeAd.EventListener.class);
        LinearLayout view = new LinearLayout(context);
        TextView title = new TextView(context);
        TextView cta = new TextView(context);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setTitleView(title);
        info.setCtaView(cta);
        // Only the call to action view is registered for clicks.
        info.setClickViewList(List.of(cta));
        ad.prepare(view, info);
        // Preparing and then idling is expected to render the title into its view and report one
        // impression.
        ShadowLooper.idleMainLooper();
        cta.performClick();
        ad.destroy();
        // The click after destroy is expected to report nothing, so onAdClicked appears once.
        cta.performClick();
        assertEquals("ad for u4", title.getText().toString());
        assertEquals(List.of("onAdCacheLoaded", "onAdImpressed", "onAdClicked"), calls);
    }

    @Test
    public void consentReachesTheSdk() {
        // Consent false with EU traffic is expected to show up as the SDK's last log line.
        new SmATRewardAdapter().setUserDataConsent(context, false, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SmaatoSdk");
        assertEquals("GDPR consent false", logs.get(logs.size() - 1).msg);
    }
}
