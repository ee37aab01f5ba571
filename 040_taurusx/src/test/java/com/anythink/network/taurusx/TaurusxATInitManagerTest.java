/*
 * Checks the TaurusX init manager and the bid request info. Adapter calls made without an app_id
 * fail with the init error, and a later init with an app id succeeds and is not repeated. Bid
 * request info carries the SDK token, the unit id and, for banners, a parsed size.
 */
package com.anythink.network.taurusx;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.MediationInitCallback;
import com.taurusx.tax.api.TaurusXAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaurusxATInitManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyAppIdFailsEveryCallerThenTheSdkInitsOnce() throws Exception {
        Field initialized = TaurusXAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false); // other test classes may have inited the SDK in this sandbox
        Calls calls = new Calls();
        TaurusxATInterstitialAdapter adapter = new TaurusxATInterstitialAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        // Both the bid info request and the load come before any app_id is known, so both must
        // fail with the same init error.
        adapter.getBidRequestInfo(context, Map.of("placement_id", "i1"), Map.of(), calls.of(ATBidRequestInfoListener.class));
        adapter.loadCustomNetworkAd(context, Map.of("placement_id", "i1"), Map.of());
        TaurusxATInitManager manager = TaurusxATInitManager.getInstance();
        manager.initSDK(context, Map.of("app_id", "app1"), calls.of(MediationInitCallback.class));
        // No app_id this time, yet onSuccess is expected because the SDK has already been inited.
        manager.initSDK(context, Map.of(), calls.of(MediationInitCallback.class));
        assertEquals(List.of("onFailed(init failed:  | init failed: app_id is null or empty.)",
                "onAdLoadError(,  | init failed: app_id is null or empty.)", "onSuccess()", "onSuccess()"), calls.list);
        // The plugin status map must report the omsdk-core archive pattern as present.
        assertEquals(Map.of("omsdk-core-*.aar", true), manager.getPluginClassStatus());
    }

    @Test
    public void bidRequestInfoCarriesTheTokenAndABannersSize() {
        Calls calls = new Calls();
        ATBidRequestInfoListener listener = calls.of(ATBidRequestInfoListener.class);
        // A "320x50" size is split into ad_width 320 and ad_height 50. "wide" on the next line
        // cannot be split, so that JSON has no size fields.
        new TaurusxATBannerAdapter().getBidRequestInfo(context, Map.of("app_id", "a", "placement_id", "b1", "size", "320x50"), Map.of(), listener);
        new TaurusxATBannerAdapter().getBidRequestInfo(context, Map.of("app_id", "a", "placement_id", "b2", "size", "wide"), Map.of(), listener);
        // The rewarded adapter leaves the size entry out of its JSON.
        new TaurusxATRewardVideoAdapter().getBidRequestInfo(context, Map.of("app_id", "a", "placement_id", "r1", "size", "320x50"), Map.of(), listener);
        // Without a placement_id, the splash adapter gets no token and fails.
        new TaurusxATSplashAdapter().getBidRequestInfo(context, Map.of("app_id", "a"), Map.of(), listener);
        // Runs any callbacks posted to the main looper before the list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onSuccess({\"bid_token\":\"token-b1\",\"unit_id\":\"b1\",\"ad_width\":320,\"ad_height\":50})",
                "onSuccess({\"bid_token\":\"token-b2\",\"unit_id\":\"b2\"})",
                "onSuccess({\"bid_token\":\"token-r1\",\"unit_id\":\"r1\"})",
                "onFailed(token is null or empty.)"), calls.list);
    }
}
