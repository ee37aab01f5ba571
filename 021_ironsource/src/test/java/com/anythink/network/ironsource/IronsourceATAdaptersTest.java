/*
 * Drives the banner, interstitial and rewarded video adapters end to end under Robolectric. Each
 * test puts recording proxies in the adapter's listener fields and loads with a small server map.
 * It then idles the main looper so posted SDK callbacks run, and compares the ordered names of the
 * recorded calls. Bid request tests read the request JSON that reaches the recorded
 * ATBidRequestInfoListener.
 */
package com.anythink.network.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.network.facebook.FacebookBidkitManager;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IronsourceATAdaptersTest {
    /**
     * calls and args are parallel lists: args at index i holds the arguments of calls at index i.
     * So args.get(3)[1] is the second argument of the fourth recorded call.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The dynamic proxy records the name and arguments of every method called on it and returns
     * null.
     */
    private <T> T rec(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName());
            args.add(a);
            return null;
        }));
    }

    /**
     * Builds the minimal server map: a fixed app_key plus the given instance_id.
     */
    private static Map<String, Object> server(String instanceId) {
        Map<String, Object> server = new HashMap<>();
        server.put("app_key", "key");
        server.put("instance_id", instanceId);
        return server;
    }

    @Test
    public void bannerLoadsShowsClicksAndFreesItsInstanceOnDestroy() {
        IronsourceATBannerAdapter banner = new IronsourceATBannerAdapter();
        banner.mLoadListener = rec(ATCustomLoadListener.class);
        banner.mImpressionEventListener = rec(CustomBannerEventListener.class);
        banner.loadCustomNetworkAd(activity, server("b1"), new HashMap<>());
        // Runs the callbacks posted to the main looper, so the load result is recorded before the
        // view is attached and clicked.
        ShadowLooper.idleMainLooper();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(banner.getBannerView());
        banner.getBannerView().performClick();
        assertEquals(List.of("onAdCacheLoaded", "onBannerAdShow", "onBannerAdClicked"), calls);

        // The second adapter shares the first one's load listener, so its calls append to the same
        // two lists.
        IronsourceATBannerAdapter second = new IronsourceATBannerAdapter();
        second.mLoadListener = banner.mLoadListener;
        second.loadCustomNetworkAd(activity, server("b1"), new HashMap<>());
        // The fourth call is the second adapter's load error. Its second argument is the message
        // for an instance id that another banner still holds.
        assertEquals("Ironsource banner(b1) has been load.", args.get(3)[1]);
        // Destroying the first banner frees b1, so the retried load succeeds and is recorded as
        // the fifth call.
        banner.destory();
        second.loadCustomNetworkAd(activity, server("b1"), new HashMap<>());
        ShadowLooper.idleMainLooper();
        assertEquals("onAdCacheLoaded", calls.get(4));

        // Shows that a banner that was loaded but never shown also frees its id on destroy: the
        // first adapter can load b2 afterwards. The calls from index 5 on are the two cache loads
        // for b2.
        IronsourceATBannerAdapter neverShown = new IronsourceATBannerAdapter();
        neverShown.mLoadListener = banner.mLoadListener;
        neverShown.loadCustomNetworkAd(activity, server("b2"), new HashMap<>());
        ShadowLooper.idleMainLooper();
        neverShown.destory();
        banner.loadCustomNetworkAd(activity, server("b2"), new HashMap<>());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onAdCacheLoaded", "onAdCacheLoaded"), calls.subList(5, calls.size()));
    }

    @Test
    public void interstitialShowBlocksOtherLoadsUntilItStartsAndAFailedShowIsReported() {
        IronsourceATInterstitialAdapter inter = new IronsourceATInterstitialAdapter();
        inter.mLoadListener = rec(ATCustomLoadListener.class);
        inter.mImpressListener = rec(CustomInterstitialEventListener.class);
        Map<String, Object> server = server("i1");
        server.put("payload", "adm");
        inter.loadCustomNetworkAd(activity, server, new HashMap<>());
        ShadowLooper.idleMainLooper();
        assertTrue(inter.isAdReady());
        // Showing starts the block on other loads. The rewarded load below comes before the play
        // start and is refused.
        inter.show(activity);

        IronsourceATRewardedVideoAdapter rv = new IronsourceATRewardedVideoAdapter();
        rv.mLoadListener = inter.mLoadListener;
        rv.loadCustomNetworkAd(activity, server("r0"), new HashMap<>());
        // The second recorded call is the refused rewarded load, and the error message is its
        // second argument.
        assertEquals("Ironsource can not load while other interstitial or rewarded video showing.", args.get(1)[1]);
        ShadowLooper.idleMainLooper();
        // Idling one more second lets the delayed show and close events fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("onAdCacheLoaded", "onAdLoadError", "onInterstitialAdShow", "onInterstitialAdClose"), calls);
        // After the close, the show block value is back to 0, so loads are allowed again.
        assertEquals(0, IronsourceATInitManager.getInstance().mVideoAdLastShowTime);

        // Showing the same ad again after its close is reported as a video error, and mDismissType
        // is set to 99.
        inter.show(activity);
        ShadowLooper.idleMainLooper();
        assertEquals("onInterstitialAdVideoError", calls.get(4));
        assertEquals(99, inter.mDismissType);
        assertSame(FacebookBidkitManager.getInstance(), inter.getBidManager());
    }

    @Test
    public void rewardedVideoRewardsAndDoesNothingWhenNotReady() {
        IronsourceATRewardedVideoAdapter rv = new IronsourceATRewardedVideoAdapter();
        rv.mLoadListener = rec(ATCustomLoadListener.class);
        rv.mImpressionListener = rec(CustomRewardedVideoEventListener.class);
        rv.loadCustomNetworkAd(activity, server("r1"), new HashMap<>());
        ShadowLooper.idleMainLooper();
        rv.show(activity);
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("onAdCacheLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked", "onReward",
                "onRewardedVideoAdPlayEnd", "onRewardedVideoAdClosed"), calls);
        // After the close the ad is no longer ready. A second show records nothing, so the count
        // stays at six.
        assertFalse(rv.isAdReady());
        rv.show(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(6, calls.size());
        assertEquals(0, IronsourceATInitManager.getInstance().mVideoAdLastShowTime);
    }

    /**
     * A full map yields JSON with instance_id and buyeruid. Without instance_id the same listener
     * gets onFailed, so the calls are exactly onSuccess then onFailed.
     */
    @Test
    public void bidRequestInfoIsValidOnlyWithBothKeys() throws Exception {
        ATBidRequestInfoListener listener = rec(ATBidRequestInfoListener.class);
        new IronsourceATRewardedVideoAdapter().getBidRequestInfo(activity, server("r2"), new HashMap<>(), listener);
        JSONObject json = ((ATBidRequestInfo) args.get(0)[0]).toRequestJSONObject();
        assertEquals("r2", json.getString("instance_id"));
        assertEquals("bidding data for key", json.getString("buyeruid"));

        Map<String, Object> noInstance = server("r2");
        noInstance.remove("instance_id");
        new IronsourceATInterstitialAdapter().getBidRequestInfo(activity, noInstance, new HashMap<>(), listener);
        assertEquals(List.of("onSuccess", "onFailed"), calls);
    }

    /**
     * A "300x250" banner size gives width 300 and height 250. "smart" gives no ad_width. An
     * interstitial without a size gets the screen width in dp.
     */
    @Test
    public void bidRequestInfoCarriesTheAdSizeOfTheFormat() throws Exception {
        ATBidRequestInfoListener listener = rec(ATBidRequestInfoListener.class);
        Map<String, Object> banner = server("b3");
        banner.put("size", "300x250");
        new IronsourceATBannerAdapter().getBidRequestInfo(activity, banner, new HashMap<>(), listener);
        banner.put("size", "smart");
        new IronsourceATBannerAdapter().getBidRequestInfo(activity, banner, new HashMap<>(), listener);
        new IronsourceATInterstitialAdapter().getBidRequestInfo(activity, server("i3"), new HashMap<>(), listener);
        JSONObject sized = ((ATBidRequestInfo) args.get(0)[0]).toRequestJSONObject();
        assertEquals(300, sized.getInt("ad_width"));
        assertEquals(250, sized.getInt("ad_height"));
        assertFalse(((ATBidRequestInfo) args.get(1)[0]).toRequestJSONObject().has("ad_width"));
        // Screen width in dp is widthPixels divided by density, rounded. For example, 1080 px at
        // density 2.625 gives 411.
        int screenWidthDp = Math.round(activity.getResources().getDisplayMetrics().widthPixels
                / activity.getResources().getDisplayMetrics().density);
        assertEquals(screenWidthDp, ((ATBidRequestInfo) args.get(2)[0]).toRequestJSONObject().getInt("ad_width"));
    }

    @Test
    public void consentAndTheRewardedUserIdReachTheSdk() throws Exception {
        IronsourceATRewardedVideoAdapter rv = new IronsourceATRewardedVideoAdapter();
        // Consent false is expected to reach the SDK, which logs it under the IronSource tag.
        rv.setUserDataConsent(activity, false, true);
        assertEquals("consent false", ShadowLog.getLogsForTag("IronSource").get(0).msg);
        // mUserId is private in the CustomRewardVideoAdapter base, so reflection sets it before
        // the load. The load should then pass it to the SDK twice.
        Field userId = CustomRewardVideoAdapter.class.getDeclaredField("mUserId");
        userId.setAccessible(true);
        userId.set(rv, "user-7");
        rv.mLoadListener = rec(ATCustomLoadListener.class);
        rv.loadCustomNetworkAd(activity, server("r7"), new HashMap<>());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IronSource");
        assertEquals("user id user-7", logs.get(1).msg);
        assertEquals("dynamic user id user-7", logs.get(2).msg);
    }
}
