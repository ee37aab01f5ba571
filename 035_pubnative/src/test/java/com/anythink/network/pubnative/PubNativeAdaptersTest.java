/*
 * Robolectric tests of the PubNative adapters against the SDK classes on the test classpath.
 * Before each test, HyBid's initialized flag and the init manager singleton are reset by
 * reflection, so each test inits from scratch. Host listeners are proxies made by recorder. Each
 * proxy appends every call's name to calls and its arguments to args at the same index, so a test
 * can read one call's arguments by its position in calls. Loads finish only when the main looper
 * idles.
 */
package com.anythink.network.pubnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import net.pubnative.lite.sdk.HyBid;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PubNativeAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    @Before
    public void freshSdk() throws Exception {
        // The boolean field gets false and the singleton gets null; setting null on the primitive
        // field would throw IllegalArgumentException.
        for (Field field : new Field[]{HyBid.class.getDeclaredField("initialized"), PubNativeATInitManager.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? false : null);
        }
    }

    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            // Object methods are answered locally and not recorded, so equality checks and hashing
            // of a proxy never show up as host calls.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == a[0] : "hashCode".equals(method.getName()) ? 0 : type.getName();
            }
            calls.add(method.getName());
            args.add(a);
            return null;
        }));
    }

    /**
     * Takes keys and values in turns; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static Map<String, Object> extras(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void initRunsOnceForQueuedCallersAndTurnsTestModeOnOnlyForOne() {
        PubNativeATInitManager manager = PubNativeATInitManager.getInstance();
        MediationInitCallback first = recorder(MediationInitCallback.class);
        // The same callback is queued twice. The assertion after idling expects two onSuccess for
        // three calls, so a repeated callback is answered once.
        manager.initSDK(context, extras("app_token", "t", "is_test", "true"), first);
        manager.initSDK(context, extras("app_token", "t", "is_test", "1"), first);
        manager.initSDK(context, extras("app_token", "t"), recorder(MediationInitCallback.class));
        // Nothing is answered before the main looper runs.
        assertEquals(List.of(), calls);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onSuccess", "onSuccess"), calls);
        // After a successful init, even empty extras are answered at once, giving the third call
        // without idling.
        manager.initSDK(context, extras(), recorder(MediationInitCallback.class));
        assertEquals(3, calls.size());

        List<String> modes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("anythink_pubNative")) {
            modes.add(item.msg);
        }
        // The expected order puts true second, matching the caller whose is_test is "1". The
        // "true" string and a missing flag are both expected to log false.
        assertEquals(Arrays.asList("PubNative setTestMode:false", "PubNative setTestMode:true", "PubNative setTestMode:false"), modes);
    }

    @Test
    public void interstitialLoadsShowsAndReportsClicks() {
        PubNativeATInterstitialAdapter adapter = new PubNativeATInterstitialAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.mImpressListener = recorder(CustomInterstitialEventListener.class);
        adapter.loadCustomNetworkAd(context, extras("zone_id", "z1", "app_token", "t"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onAdCacheLoaded"), calls);
        assertTrue(adapter.isAdReady());

        // show is called with no activity; the show event is expected only after idling.
        adapter.show(null);
        ShadowLooper.idleMainLooper();
        new InterstitialAdListener(adapter).onInterstitialClick();
        // Idling a full second lets the shown interstitial close, so onInterstitialAdClose follows
        // the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("onAdCacheLoaded", "onInterstitialAdShow", "onInterstitialAdClicked", "onInterstitialAdClose"), calls);
        adapter.destory();
        // destory is expected to drop the loaded ad, so isAdReady turns false.
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void rewardedBidGivesThePriceInUsdThenShowRewards() {
        PubNativeATRewardVideoAdapter adapter = new PubNativeATRewardVideoAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.mBiddingListener = recorder(ATBiddingListener.class);
        adapter.mImpressionListener = recorder(CustomRewardedVideoEventListener.class);
        // The null listener argument goes unused here; the result is expected on the
        // mBiddingListener field set above.
        assertTrue(adapter.startBiddingRequest(context, extras("zone_id", "z2", "app_token", "t"), null, null));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onC2SBiddingResultWithCache"), calls);
        ATBiddingResult result = (ATBiddingResult) args.get(0)[0];
        assertTrue(result.isSuccess);
        // A zero delta demands exactly 3.32 for the price.
        assertEquals(3.32, result.price, 0);
        assertTrue(result.token.startsWith("creative-z2"));

        adapter.show(null);
        ShadowLooper.idleMainLooper();
        new RewardedAdListener(adapter).onRewardedClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("onC2SBiddingResultWithCache", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"), calls);
    }

    @Test
    public void errorsGoToTheBiddingListenerOnlyWhileBidding() {
        PubNativeATAdapter adapter = new PubNativeATAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.mBiddingListener = recorder(ATBiddingListener.class);
        adapter.loadCustomNetworkAd(null, extras("zone_id", "z"), null);
        adapter.loadCustomNetworkAd(context, extras("zone_id", "z"), null);
        adapter.startBiddingRequest(context, extras("app_token", "t"), null, null);
        // The first two loads are plain and report onAdLoadError. The third comes after
        // startBiddingRequest and reports a failed bid result instead.
        assertEquals(List.of("onAdLoadError", "onAdLoadError", "onC2SBiddingResultWithCache"), calls);
        assertEquals("context or serverExtra can not be null.", args.get(0)[1]);
        // The second load passes the context and the zone id but no app_token, so its failure
        // comes from the init manager.
        assertEquals("The app token of PubNative can not be empty.", args.get(1)[1]);
        // Without zone_id the bid fails before init, and its message travels in the result's
        // errorMsg.
        assertEquals("ad placement id can not be null.", ((ATBiddingResult) args.get(2)[0]).errorMsg);
    }

    @Test
    public void nativeAdCarriesTheAssetsAndReportsImpressionAndClick() {
        PubNativeATAdapter adapter = new PubNativeATAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(context, extras("zone_id", "z3", "app_token", "t"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onAdCacheLoaded"), calls);
        // onAdCacheLoaded gets the loaded ads as a BaseAd array; the native ad is its first
        // element.
        CustomNativeAd ad = (PubNativeATNativeAd) ((BaseAd[]) args.get(0)[0])[0];
        assertEquals("ad for z3", ad.getTitle());
        assertEquals("description of the ad for z3", ad.getDescriptionText());
        assertEquals("Open", ad.getCallToActionText());
        assertEquals(4.5, ad.getStarRating(), 0);
        assertTrue(ad.getIconImageUrl().contains("z3") && ad.getMainImageUrl().contains("z3") && ad.getAdChoiceIconUrl().contains("z3"));

        ad.mEventListener = recorder(CustomNativeAd.EventListener.class);
        LinearLayout view = new LinearLayout(context);
        TextView cta = new TextView(view.getContext());
        view.addView(cta);
        // Preparing the view and then idling is expected to report one impression.
        ad.prepare(view, new ATNativePrepareInfo());
        ShadowLooper.idleMainLooper();
        cta.performClick();
        // The click after destroy is expected to report nothing, so onAdClicked appears once.
        ad.destroy();
        cta.performClick();
        assertEquals(List.of("onAdCacheLoaded", "onAdImpressed", "onAdClicked"), calls);
    }

    @Test
    public void splashSaysItIsNotSupported() {
        PubNativeATSplashAdapter adapter = new PubNativeATSplashAdapter();
        adapter.mLoadListener = recorder(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(context, extras("zone_id", "z4"), null);
        // The splash adapter fails synchronously, without any idling.
        assertEquals(List.of("onAdLoadError"), calls);
        assertEquals("not support pubnative splash", args.get(0)[1]);
    }
}
