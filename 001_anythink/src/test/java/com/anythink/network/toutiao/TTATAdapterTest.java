/*
 * Runs one TTATAdapter load under Robolectric with empty server and local extras. It checks that
 * the host receives a single cached NativeAd whose description, call-to-action and source text are
 * set, and any load error fails the test.
 */
package com.anythink.network.toutiao;

import static org.junit.Assert.assertEquals;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTATAdapterTest {
    @Test
    public void loadHandsTheHostOneFilledNativeAd() {
        // Each onAdCacheLoaded call adds its whole varargs array, so the size checks below catch
        // both a repeated callback and a callback carrying several ads.
        List<BaseAd[]> loads = new ArrayList<>();
        TTATAdapter adapter = new TTATAdapter();
        adapter.mLoadListener = new ATCustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
            }

            @Override
            public void onAdCacheLoaded(BaseAd... ads) {
                loads.add(ads);
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        };
        // No looper idling follows, so the cache callback must arrive before this call returns.
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), new HashMap<>(), new HashMap<>());

        assertEquals(1, loads.size());
        assertEquals(1, loads.get(0).length);
        NativeAd ad = (NativeAd) loads.get(0)[0];
        assertEquals("对外汉语教师", ad.getDescriptionText());
        assertEquals("查看", ad.getCallToActionText());
        assertEquals("测试", ad.getAdFrom());
    }
}
