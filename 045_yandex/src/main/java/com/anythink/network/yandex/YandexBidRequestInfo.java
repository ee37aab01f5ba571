/*
 * Builds the JSON body of a Yandex bid request from the unit id, bid token and optional ad size.
 * toRequestJSONObject returns the same mutable object, so setAdWidthHeight calls made later still
 * change it.
 */
package com.anythink.network.yandex;

import com.anythink.core.api.ATBidRequestInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YandexBidRequestInfo extends ATBidRequestInfo {

    private final JSONObject requestJson = new JSONObject();

    public YandexBidRequestInfo(Map<String, Object> network_details, String token) {
        try {
            Object unitId;
            // A missing unit id is simply omitted. Any exception, such as null network_details, is
            // swallowed and can leave the object empty.
            if ((unitId = network_details.get("unit_id")) != null) {
                requestJson.put("unit_id", unitId.toString());
            }
            requestJson.put("bid_token", token);
        } catch (Exception e) { // ignore
        }
    }

    public void setAdWidthHeight(int w, int h) {
        try {
            requestJson.put("ad_width", w);
            requestJson.put("ad_height", h);
        } catch (JSONException e) {
            // ignore
        }
    }

    public JSONObject toRequestJSONObject() {
        return requestJson;
    }
}
