/*
 * Checks IronsourceBidRequestInfo on its own. The request JSON should carry unit_id and bid_token
 * from the SDK state, and fillAdSize should add a width and height depending on the format and
 * size. isValid should be false when the SDK token or the app_key is missing.
 */
package com.anythink.network.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IronsourceBidRequestInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Map<String, Object> server(String size) {
        Map<String, Object> server = new HashMap<>();
        server.put("app_key", "key");
        server.put("instance_id", "u1");
        server.put("size", size);
        return server;
    }

    @Test
    public void requestCarriesUnitIdTokenAndTheAdSizeOfItsFormat() throws Exception {
        // The SDK is started first because the expected bid_token depends on the app key given at
        // init.
        IronSource.initISDemandOnly(context, "key");
        IronsourceBidRequestInfo info = new IronsourceBidRequestInfo(context, server("320x50"));
        // Format 2 with a parseable "320x50" size fills width 320 and height 50.
        info.fillAdSize(context, server("320x50"), 2);
        JSONObject json = info.toRequestJSONObject();
        assertTrue(info.isValid());
        assertEquals("u1", json.getString("unit_id"));
        assertEquals("bidding data for key", json.getString("bid_token"));
        assertEquals(320, json.getInt("ad_width"));
        assertEquals(50, json.getInt("ad_height"));

        IronsourceBidRequestInfo video = new IronsourceBidRequestInfo(context, server("bad"));
        // With format 2, an unparseable size adds no ad_width at all.
        video.fillAdSize(context, server("bad"), 2);
        assertFalse(video.toRequestJSONObject().has("ad_width"));
        // With format 3, the same unparseable size falls back to the screen width in dp.
        video.fillAdSize(context, server("bad"), 3);
        int widthDp = Math.round(context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density);
        assertEquals(widthDp, video.toRequestJSONObject().getInt("ad_width"));
    }

    @Test
    public void withoutTokenOrKeysTheRequestIsInvalid() {
        // Init with an empty app key makes the request invalid. Init again with "key" but leave
        // app_key out of the map, and it is invalid too.
        IronSource.initISDemandOnly(context, "");
        assertFalse(new IronsourceBidRequestInfo(context, server("320x50")).isValid());
        IronSource.initISDemandOnly(context, "key");
        Map<String, Object> noKey = server("320x50");
        noKey.remove("app_key");
        assertFalse(new IronsourceBidRequestInfo(context, noKey).isValid());
    }
}
