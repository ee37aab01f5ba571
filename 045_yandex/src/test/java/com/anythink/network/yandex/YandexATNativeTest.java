/*
 * Checks the Yandex native ad wrapper under Robolectric, both through the adapter's load path and
 * by building it directly. The load helper calls YandexATAdapter.loadCustomNetworkAd with server
 * and local extras and drains the main looper. It then takes the ad from the last call recorded on
 * the load listener and attaches a recording event listener. Each test reads the ad's fields,
 * drives its views and compares the recorded event names in order.
 */
package com.anythink.network.yandex;

import static com.anythink.network.yandex.Calls.map;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdAssets;
import com.yandex.mobile.ads.nativeads.NativeAdType;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YandexATNativeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls();

    /**
     * The ad is the first element of the array passed as the first argument of the latest recorded
     * load-listener call; if no call was recorded, get(-1) throws instead of returning null.
     */
    private YandexATNativeAd load(Map<String, Object> server, Map<String, Object> local) {
        YandexATAdapter adapter = new YandexATAdapter();
        adapter.mLoadListener = calls.of(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(context, server, local);
        // Without this, an answer that the adapter posts to the main looper would not have arrived
        // by the time calls.args is read.
        ShadowLooper.idleMainLooper();
        YandexATNativeAd ad = (YandexATNativeAd) ((Object[]) calls.args.get(calls.args.size() - 1)[0])[0];
        // The tests skip the first entry of calls.list with subList(1, ...) and compare only the
        // entries after it.
        ad.mEventListener = calls.of(CustomNativeAd.EventListener.class);
        return ad;
    }

    @Test
    public void selfRenderedAdCarriesAssetsAndReportsImpressionAndClick() {
        // The ad's text comes from the server extras ("u1" gives "ad for u1", "bid-1" gives "won
        // bid bid-1"), and the string "300" comes back as the int main-image width 300.
        YandexATNativeAd ad = load(map("unit_id", "u1", "payload", "bid-1"), map("preferable_width", "300", "preferable_height", "200"));
        assertFalse(ad.isNativeExpress());
        assertEquals("ad for u1", ad.getTitle());
        assertEquals("won bid bid-1", ad.getDescriptionText());
        assertEquals(300, ad.getMainImageWidth());
        assertEquals(5.0, ad.getStarRating(), 0);
        assertEquals("2", ad.getAdType());
        assertEquals(2, ad.getNativeInteractionType());
        assertNull(ad.getAdIconView());

        ViewGroup container = ad.getCustomAdContainer();
        assertTrue(ad.getAdMediaView() instanceof MediaView);
        TextView cta = new TextView(context);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setCtaView(cta);
        ad.prepare(container, info);
        // Idling here records an impression posted during prepare ahead of the click, which the
        // expected order needs.
        ShadowLooper.idleMainLooper();
        cta.performClick();
        // The click after destroy must add nothing, since the expected list holds only one
        // onAdClicked.
        ad.destroy();
        cta.performClick();
        assertEquals(Arrays.asList("onAdImpressed()", "onAdClicked()"), calls.list.subList(1, calls.list.size()));
    }

    @Test
    public void templateAdIsOneBannerViewOfTheLocalWidth() {
        // unit_type "1" selects the template form, and the int 500 under key_width becomes the
        // banner view's layout width.
        YandexATNativeAd ad = load(map("unit_id", "u2", "unit_type", "1"), map("key_width", 500));
        assertTrue(ad.isNativeExpress());
        assertNull(ad.getCustomAdContainer());
        View view = ad.getAdMediaView();
        assertTrue(view instanceof NativeBannerView);
        // A repeat call must return the same view instance, not build a new banner.
        assertSame(view, ad.getAdMediaView());
        assertEquals(500, view.getLayoutParams().width);
        ShadowLooper.idleMainLooper();
        ((ViewGroup) view).getChildAt(0).performClick();
        assertEquals(Arrays.asList("onAdImpressed()", "onAdClicked()"), calls.list.subList(1, calls.list.size()));
    }

    @Test
    public void appInstallAdHandsOutIconAndParsesPrice() {
        // Kept in a variable so that the price can be changed before a second ad is built from the
        // same fakes.
        Map<String, Object> assets = map("getMedia", "video", "getRating", 4.5f, "getPrice", "1.99");
        NativeAd nativeAd = calls.fake(NativeAd.class, map("getAdType", NativeAdType.APP_INSTALL,
                "getAdAssets", calls.fake(NativeAdAssets.class, assets)));
        YandexATNativeAd ad = new YandexATNativeAd(context, nativeAd, "0", 0, 0);
        // APP_INSTALL gives ad type "1" and interaction type 1, where the loaded ad above gave "2"
        // and 2.
        assertEquals("1", ad.getAdType());
        assertEquals(1, ad.getNativeInteractionType());
        assertEquals(4.5, ad.getStarRating(), 0);
        assertEquals(1.99, ad.getAppPrice(), 0);
        assertTrue(ad.getAdIconView() instanceof ImageView);
        // A price that is not a number, such as "free", must give 0 rather than throw.
        assets.put("getPrice", "free");
        assertEquals(0, new YandexATNativeAd(context, nativeAd, "0", 0, 0).getAppPrice(), 0);
    }
}
