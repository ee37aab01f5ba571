/*
 * Holds the JSON body sent for a TaurusX bid. It always carries the bid token and unit id set at
 * construction, and gains banner width and height only when fillBannerData is called.
 */
package com.anythink.network.taurusx;

import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATInitMediation;

import java.util.Map;

import org.json.JSONObject;

public class TaurusxATBidRequestInfo extends ATBidRequestInfo {

    JSONObject requestJson = new JSONObject();

    /**
     * JSON errors are swallowed, so the object is still built even if a field could not be put;
     * serverExtra is not read here.
     */
    public TaurusxATBidRequestInfo(String placementId, String token, Map<String, Object> serverExtra) {
        try {
            requestJson.put("bid_token", token);
            requestJson.put("unit_id", placementId);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public JSONObject toRequestJSONObject() {
        return requestJson;
    }


    /**
     * Splits the size on "x", so "320x50" adds ad_width 320 and ad_height 50. A size without "x"
     * adds nothing. "320xabc" adds ad_width only, because the height parse error is caught after
     * the width was already put.
     */
    public void fillBannerData(Map<String, Object> serverExtra) {
        try {
            String size = ATInitMediation.getStringFromMap(serverExtra, TaurusxATInitManager.SIZE_KEY);
            if(!TextUtils.isEmpty(size)) {
                String [] widthAndHeight = size.split("x");
                if(widthAndHeight.length >= 2) {
                    requestJson.put("ad_width", Integer.parseInt(widthAndHeight[0]));
                    requestJson.put("ad_height", Integer.parseInt(widthAndHeight[1]));
                }
            }
        } catch (Throwable ignore) {
        }
    }
}
