/*
 * Robolectric tests that drive the Klevin native, interstitial and splash adapters and the init
 * manager through their host entry points, then check the exact order of the callbacks they emit.
 * Every host listener is a reflection proxy from record: it appends "name.method(args)" to the
 * shared calls list and keeps any Object[] argument in loaded, which is how a test reaches the ad
 * that was loaded. load installs a recording load listener, starts the load and uses await to pump
 * the main looper until one new call arrives. The @Before step clears the init manager singleton
 * so that no test inherits an earlier test's init state.
 */
package com.anythink.network.klevin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KlevinATAdapterTest {
    /**
     * Ordered log that every recording proxy in a test writes to. Assertions compare it with exact
     * lists, so an extra, missing or reordered callback fails the test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The last Object[] argument any proxy received, such as the ad array given to
     * onAdCacheLoaded. Each such call overwrites it, and the array never appears in the logged
     * string.
     */
    private Object[] loaded;

    @Before
    public void freshInitManager() throws Exception {
        // Setting the private static field to null makes getInstance build a new manager, so
        // success or queued callers from an earlier test cannot leak in. If the field is renamed,
        // this throws NoSuchFieldException.
        Field instance = KlevinATInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void emptyAppIdFailsWithoutBlockingTheNextInitWhoseQueuedCallersAllSucceed() {
        KlevinATInitManager manager = KlevinATInitManager.getInstance();
        MediationInitCallback a = record(MediationInitCallback.class, "a");
        // "a" tries again from its failure, as a caller may.
        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), new MediationInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String errorMsg) {
                a.onFail(errorMsg);
                manager.initSDK(RuntimeEnvironment.getApplication(), extras("app_id", "1001"), record(MediationInitCallback.class, "b"));
            }
        });
        // This is checked without waiting, so the empty-app-id failure has to be delivered inside
        // the initSDK call itself, with the message text exactly as logged.
        assertEquals(Collections.singletonList("a.onFail( | AppId is empty!)"), calls);
        calls.clear();
        manager.initSDK(RuntimeEnvironment.getApplication(), extras("app_id", "1001"), record(MediationInitCallback.class, "c"));
        // Waits until two calls (b and c) are logged, or until the await budget runs out.
        await(2);
        assertEquals(List.of("b.onSuccess()", "c.onSuccess()"), calls);
        // d passes no app id but still gets onSuccess, so a manager that has already initialised
        // does not check extras again.
        manager.initSDK(RuntimeEnvironment.getApplication(), new HashMap<>(), record(MediationInitCallback.class, "d"));
        // Index 2 because b and c come before d in the log.
        assertEquals("d.onSuccess()", calls.get(2));
    }

    @Test
    public void selfRenderedAdCarriesAssetsAppInfoAndReportsImpressionAndClicks() {
        load(new KlevinATAdapter(), extras("app_id", "1001", "pos_id", "2001"), new HashMap<>());
        // loaded[0] is the first element of the array passed to onAdCacheLoaded. The expected
        // assets all contain pos id 2001.
        KlevinATNativeAd ad = (KlevinATNativeAd) loaded[0];
        assertEquals("ad for 2001", ad.getTitle());
        assertEquals("image of 2001", ad.getMainImageUrl());
        assertEquals("developer of app 2001", ad.getAdAppInfo().getPublisher());

        // The event listener is set after the load, and impression and click reports go to
        // whichever listener is set at that point.
        ad.mEventListener = record(CustomNativeAd.EventListener.class, "ad");
        View cta = new View(RuntimeEnvironment.getApplication());
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(new ArrayList<>(List.of(cta)));
        ad.prepare(new FrameLayout(RuntimeEnvironment.getApplication()), info);
        // Idling the main looper lets the impression that follows prepare be delivered before the
        // click.
        ShadowLooper.idleMainLooper();
        cta.performClick();
        ad.destroy();
        // This click comes after destroy and must produce nothing, so destroy has to cut the
        // view's link to the ad. The assertion allows exactly one onAdClicked.
        cta.performClick();
        // subList(1, …) skips the load.onAdCacheLoaded entry that load left at index 0.
        assertEquals(List.of("ad.onAdImpressed()", "ad.onAdClicked()"), calls.subList(1, calls.size()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void templateAdRendersAtTheLocalWidthInDpAndReportsShowClickAndClose() {
        // unit_type "2" selects template rendering, as isNativeExpress confirms, and the pixel
        // width comes from key_width in the local extras.
        load(new KlevinATAdapter(), extras("app_id", "1001", "pos_id", "2002", "unit_type", "2"), extras("key_width", "720"));
        CustomNativeAd ad = (CustomNativeAd) loaded[0];
        assertTrue(ad.isNativeExpress());
        ad.mEventListener = record(CustomNativeAd.EventListener.class, "ad");
        ViewGroup view = (ViewGroup) ad.getAdMediaView();
        assertEquals("ad for 2002 at 360.5dp", ((TextView) view.getChildAt(0)).getText().toString());
        // Attaching the view to an activity window is the only step before the clicks, and
        // onAdImpressed is expected first.
        attach(view);
        view.performClick();
        // The template's second child is its close control, which is reported as
        // onAdDislikeButtonClick.
        view.getChildAt(1).performClick();
        assertEquals(List.of("ad.onAdImpressed()", "ad.onAdClicked()", "ad.onAdDislikeButtonClick()"),
                calls.subList(1, calls.size()));

        calls.clear();
        // A key_width that is not a number fails the load with an empty error code instead of
        // rendering.
        load(new KlevinATAdapter(), extras("app_id", "1001", "pos_id", "2002", "unit_type", "2"), extras("key_width", "x"));
        assertEquals("load.onAdLoadError(, need set localExtras ATAdConst.KEY.AD_WIDTH for klevin express native ad)", calls.get(0));
    }

    @Test
    public void interstitialShowsOnceLoadedOnTheSdksPageAndIsGoneAfterDestroy() throws Exception {
        KlevinATInterstitialAdapter adapter = load(new KlevinATInterstitialAdapter(), extras("app_id", "1001", "pos_id", "3001"), null);
        assertTrue(adapter.isAdReady());
        adapter.mImpressListener = record(CustomInterstitialEventListener.class, "show");
        // show gets no activity, yet the ad starts its own activity through the application
        // context.
        adapter.show(null);
        ShadowLooper.idleMainLooper();
        // Robolectric only records the started intent, so the test builds that activity class
        // itself and clicks the first view in its content.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup().get();
        ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Advancing the looper by one second lets the close that follows the click arrive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("load.onAdCacheLoaded()", "show.onInterstitialAdShow()", "show.onInterstitialAdClicked()",
                "show.onInterstitialAdClose()"), calls);
        adapter.destory();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void splashShowsInTheContainerThenSkipDismisses() {
        // The requested size 300x400 shows up in the rendered label, which confirms that both
        // local extras reach the SDK.
        KlevinATSplashAdapter adapter = load(new KlevinATSplashAdapter(), extras("app_id", "1001", "pos_id", "4001"),
                extras("key_width", "300", "key_height", "400"));
        adapter.mImpressionListener = record(CustomSplashEventListener.class, "splash");
        FrameLayout container = attach(new FrameLayout(RuntimeEnvironment.getApplication()));
        // The container is attached to an activity window first, so the splash view is shown in an
        // attached container.
        adapter.show(null, container);
        ViewGroup view = (ViewGroup) container.getChildAt(0);
        assertEquals("ad for 4001 at 300x400", ((TextView) view.getChildAt(0)).getText().toString());
        view.performClick();
        view.getChildAt(1).performClick();
        assertEquals(List.of("splash.onSplashAdShow()", "splash.onSplashAdClicked()", "splash.onSplashAdDismiss()"),
                calls.subList(1, calls.size()));
        // The adapter records dismiss type 2 for a dismissal caused by the skip control, and the
        // test pins that value.
        assertEquals(2, adapter.mDismissType);
        adapter.destory();
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void loadErrorsReachTheLoadListener() {
        load(new KlevinATAdapter(), extras("app_id", "1001"), null);
        load(new KlevinATInterstitialAdapter(), extras("pos_id", "3001"), null);
        // A non-numeric splash pos_id is swallowed, so the SDK is asked for pos id 0.
        load(new KlevinATSplashAdapter(), extras("app_id", "1001", "pos_id", "x"), null);
        load(new KlevinATAdapter(), extras("app_id", "1001", "pos_id", "0"), null);
        assertEquals(List.of("load.onAdLoadError(, PosId is empty!)", "load.onAdLoadError(,  | AppId is empty!)",
                        "load.onAdLoadError(1, invalid pos id 0)", "load.onAdLoadError(1, invalid pos id 0)"),
                calls);
    }

    /**
     * Counting the calls first makes await wait for exactly one new callback, so it works the same
     * for a successful load and for a load error. local may be null.
     */
    private <T extends ATBaseAdAdapter> T load(T adapter, Map<String, Object> server, Map<String, Object> local) {
        int before = calls.size();
        adapter.mLoadListener = record(ATCustomLoadListener.class, "load");
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), server, local);
        await(before + 1);
        return adapter;
    }

    private <V extends View> V attach(V view) {
        // A fresh activity gives the view a window, which attaches it to the view hierarchy.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        return view;
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 5 ms, so about one second in
     * total. On timeout it simply returns and lets the next assertion fail.
     */
    private void await(int count) {
        for (int i = 0; i < 200 && calls.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it. The loop then keeps
                // polling until its count or budget runs out.
                Thread.currentThread().interrupt();
            }
        }
    }

    private <T> T record(Class<T> type, String name) {
        // Every method returns null, so the proxy fits listener interfaces whose methods return
        // void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(name).append('.').append(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                // Array arguments are kept instead of printed, so onAdCacheLoaded with an ad array
                // logs as "load.onAdCacheLoaded()".
                if (args[i] instanceof Object[]) {
                    loaded = (Object[]) args[i];
                } else {
                    // Each argument is appended with its string value, so an empty error code
                    // shows as "(, message)" and a null shows as "null".
                    call.append(i > 0 ? ", " : "").append(args[i]);
                }
            }
            calls.add(call.append(')').toString());
            return null;
        }));
    }

    private static Map<String, Object> extras(String... pairs) {
        // Reads pairs as key then value. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
