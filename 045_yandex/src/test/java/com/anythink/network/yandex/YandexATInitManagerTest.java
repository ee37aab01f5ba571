package com.anythink.network.yandex;

import static com.anythink.network.yandex.Calls.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.MediationInitCallback;
import com.yandex.mobile.ads.banner.BannerAdSize;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class YandexATInitManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initAnswersEveryCallerAndConsentIsTaken() {
        Calls calls = new Calls();
        YandexATInitManager manager = YandexATInitManager.getInstance();
        manager.initSDK(context, map(), calls.of(MediationInitCallback.class));
        manager.initSDK(context, map(), calls.of(MediationInitCallback.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onSuccess()", "onSuccess()"), calls.list);
        assertTrue(manager.setUserDataConsent(context, true, true));
    }

    @Test
    public void bidRequestInfoCarriesUnitAndTokenOfEachFormat() throws Exception {
        ATBaseAdAdapter[] adapters = {new YandexATAdapter(), new YandexATBannerAdapter(),
                new YandexATInterstitialAdapter(), new YandexATRewardedVideoAdapter()};
        Calls calls = new Calls();
        for (int i = 0; i < adapters.length; i++) {
            adapters[i].getBidRequestInfo(context, map("unit_id", "u" + i, "size", "5"), null, calls.of(ATBidRequestInfoListener.class));
        }
        new YandexATInterstitialAdapter().getBidRequestInfo(null, map("unit_id", "u"), null, calls.of(ATBidRequestInfoListener.class));
        ShadowLooper.idleMainLooper();

        String[] tokens = {"token-native", "token-banner-320x50", "token-interstitial", "token-rewarded"};
        for (int i = 0; i < adapters.length; i++) {
            JSONObject json = ((ATBidRequestInfo) calls.args.get(i)[0]).toRequestJSONObject();
            assertEquals("u" + i, json.getString("unit_id"));
            assertEquals(tokens[i], json.getString("bid_token"));
            assertEquals("u" + i, adapters[i].getNetworkPlacementId());
        }
        JSONObject banner = ((ATBidRequestInfo) calls.args.get(1)[0]).toRequestJSONObject();
        assertEquals(320, banner.getInt("ad_width"));
        assertEquals(50, banner.getInt("ad_height"));
        assertEquals("onFailed(context is null)", calls.list.get(4));
    }

    @Test
    public void bannerSizeTakesStickyWidthThenLocalSizeThenServerCode() {
        Map<String, Object> server = map("size", "7");
        assertSize(728, 90, server, null);
        assertSize(400, 50, map("size", "8"), null);
        assertSize(400, 50, map(), null);
        assertSize(320, 51, server, map("key_width", 640, "key_height", 101));
        assertSize(728, 90, server, map("key_width", 640));
        assertSize(300, 50, server, map("banner_sticky_width", "600", "key_width", 640, "key_height", 100));
    }

    private void assertSize(int width, int height, Map<String, Object> server, Map<String, Object> local) {
        BannerAdSize size = YandexATInitManager.getBannerAdSize(context, server, local);
        assertEquals(width + "x" + height, size.getWidth() + "x" + size.getHeight());
    }
}
