/*
 * Loads TaurusX native ads under Robolectric and checks which ad class comes back and which
 * impression and click events it reports. The load helper records load callbacks in one Calls log.
 * When the last call carried an ad array, it attaches a second Calls log as the ad's event
 * listener, so events holds only ad events.
 */
package com.anythink.network.taurusx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaurusxATAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Calls load = new Calls();
    private final Calls events = new Calls();

    private CustomNativeAd load(Map<String, Object> serverExtra) {
        TaurusxATAdapter adapter = new TaurusxATAdapter();
        adapter.mLoadListener = load.of(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(activity, serverExtra, Map.of());
        ShadowLooper.idleMainLooper();
        // onAdCacheLoaded delivers ads as a BaseAd varargs array. After a load error the last
        // argument is a string instead, so the helper returns null.
        CustomNativeAd ad = load.lastArgs[0] instanceof BaseAd[] ? (CustomNativeAd) ((BaseAd[]) load.lastArgs[0])[0] : null;
        if (ad != null) {
            ad.mEventListener = events.of(CustomNativeAd.EventListener.class);
        }
        return ad;
    }

    @Test
    public void selfRenderedAdFromTheWonBidReportsImpressionAndMediaClicksUntilDestroyed() {
        CustomNativeAd ad = load(Map.of("app_id", "a", "placement_id", "n1", "payload", "p1"));
        // The title names both the placement and the payload, which shows that the payload from
        // the server extras reached the load.
        assertEquals("ad for n1 won with p1", ad.getTitle());
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        View media = ad.getAdMediaView();
        root.addView(media);
        ad.prepare(root, new ATNativePrepareInfo()); // no click views: the media view takes the clicks
        ShadowLooper.idleMainLooper();
        media.performClick();
        ad.prepare(new View(activity), new ATNativePrepareInfo()); // not a ViewGroup: only logged
        // After destroy, the second media click must not be reported, so only one click is
        // expected.
        ad.destroy();
        media.performClick();
        assertEquals(List.of("onAdImpressed()", "onAdClicked()"), events.list);
    }

    @Test
    public void unitType1GivesAnExpressAdShownInItsOwnContainer() {
        // A unit_type of "1" selects the express ad, whose media view is its own container.
        CustomNativeAd ad = load(Map.of("app_id", "a", "placement_id", "n2", "unit_type", "1"));
        assertTrue(ad instanceof TaurusxATNativeExpressAd && ad.isNativeExpress());
        ViewGroup container = (ViewGroup) ad.getAdMediaView();
        activity.setContentView(container);
        ad.prepare(container, new ATNativePrepareInfo());
        ShadowLooper.idleMainLooper();
        container.getChildAt(0).performClick();
        ad.destroy();
        // Destroy removes the rendered express view from its container.
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onAdImpressed()", "onAdClicked()"), events.list);
    }

    @Test
    public void emptyPlacementFailsAfterInit() {
        // The load still goes through init, then fails on the empty placement id and yields no ad.
        assertEquals(null, load(Map.of("app_id", "a", "placement_id", "")));
        assertEquals(List.of("onAdLoadError(, placementId is null or empty)"), load.list);
    }
}
