/*
 * Robolectric tests for the Mimo native adapter and the native ad it creates. They cover
 * self-rendered and template rendering, how the ad type follows the style, and load errors for an
 * unknown unit type. A shared Recorder plays the host: its of(type) provides listeners, calls
 * holds the method names in order, and arg reads a call's argument. load starts a native load,
 * takes the ad from the onAdCacheLoaded argument and sets the ad's event listener.
 */
package com.anythink.network.mimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MimoATAdapterTest {
    /**
     * The application context is enough for native loads, which need no activity here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder host = new Recorder();

    /**
     * unit_type selects the kind of ad created. The event listener is set after the load, so only
     * display callbacks come after onAdCacheLoaded in calls.
     */
    private CustomNativeAd load(String unitType) {
        MimoATAdapter adapter = new MimoATAdapter();
        adapter.mLoadListener = host.of(ATCustomLoadListener.class);
        Map<String, Object> serverExtra = new HashMap<>();
        serverExtra.put("unit_id", "native-1");
        serverExtra.put("unit_type", unitType);
        adapter.loadCustomNetworkAd(context, serverExtra, new HashMap<>());
        ShadowLooper.idleMainLooper();
        // The first argument of onAdCacheLoaded is the loaded BaseAd array, and its first element
        // is the ad.
        CustomNativeAd ad = (CustomNativeAd) ((BaseAd[]) host.arg("onAdCacheLoaded", 0))[0];
        ad.mEventListener = host.of(CustomNativeAd.EventListener.class);
        return ad;
    }

    @Test
    public void selfRenderedAdCarriesTheAssetsAndReportsOnlyAfterPrepare() {
        CustomNativeAd ad = load("2");
        assertTrue(ad instanceof MimoATNativeAd);
        assertEquals("ad for native-1", ad.getTitle());
        assertEquals("2", ad.getAdType());
        ATAdAppInfo appInfo = ad.getAdAppInfo();
        assertEquals("developer of native-1", appInfo.getPublisher());
        assertEquals("permissions of native-1", appInfo.getAppPermissonUrl());

        LinearLayout adView = new LinearLayout(context);
        TextView cta = new TextView(context);
        adView.addView(cta);
        // Passing null prepare info means the adapter must find the child views to click on its
        // own.
        ad.prepare(adView, null);
        // Lets the impression that follows prepare arrive before the click.
        ShadowLooper.idleMainLooper();
        cta.performClick();
        assertEquals(Arrays.asList("onAdCacheLoaded", "onAdImpressed", "onAdClicked"), host.calls);

        ad.clear(adView);
        assertFalse(cta.hasOnClickListeners());
        assertTrue(adView.hasOnClickListeners());
    }

    @Test
    public void sourceTypeFollowsTheStyleAndOnlyDownloadAdsGetAppInfo() {
        NativeAd nativeAd = new NativeAd();
        MimoATNativeAd video = new MimoATNativeAd(context, new NativeAdData("u", 215, "video of u", 1), nativeAd);
        assertEquals("1", video.getAdType());
        assertEquals("video of u", video.getVideoUrl());
        assertNull(video.getAdAppInfo());
        assertEquals("2", new MimoATNativeAd(context, new NativeAdData("u", 214, "", 1), nativeAd).getAdType());
        assertEquals("0", new MimoATNativeAd(context, new NativeAdData("u", 300, "", 1), nativeAd).getAdType());
    }

    @Test
    public void templateAdRendersOnPrepareAndDropsClicksAfterDismiss() {
        CustomNativeAd ad = load("1");
        assertTrue(ad.isNativeExpress());
        ViewGroup media = (ViewGroup) ad.getAdMediaView();
        assertEquals(0, media.getChildCount());

        ad.prepare(media, null);
        ViewGroup template = (ViewGroup) media.getChildAt(0);
        template.getChildAt(0).performClick();
        template.getChildAt(1).performClick();
        template.getChildAt(0).performClick();
        assertEquals(Arrays.asList("onAdCacheLoaded", "onAdImpressed", "onAdClicked", "onAdDislikeButtonClick"), host.calls);
    }

    @Test
    public void aMissingOrUnknownUnitTypeIsALoadError() {
        // A missing unit_type and the value "3" must each produce exactly one load error.
        for (String unitType : new String[]{null, "3"}) {
            MimoATAdapter adapter = new MimoATAdapter();
            adapter.mLoadListener = host.of(ATCustomLoadListener.class);
            Map<String, Object> serverExtra = new HashMap<>();
            serverExtra.put("unit_id", "native-1");
            if (unitType != null) {
                serverExtra.put("unit_type", unitType);
            }
            adapter.loadCustomNetworkAd(context, serverExtra, new HashMap<>());
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("onAdLoadError", "onAdLoadError"), host.calls);
        // Argument 1 of onAdLoadError is the message, and it names the unsupported unit type.
        assertEquals("unit_type 3 is not supported!", host.arg("onAdLoadError", 1));
    }
}
