/*
 * Builds the JSON body of an S2S bid request: unit_id and the bid token at construction, then
 * ad_width and ad_height for banners only. toRequestJSONObject returns that same object, so
 * fillBannerData must run before the host reads it.
 */
package com.anythink.network.bidmachine;

import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATInitMediation;

import java.util.Map;

import org.json.JSONObject;

/**
 * S2S bid request info: the unit id and the SDK's bid token, plus the banner size for the banner
 * format.
 */
public class BmaBidRequestInfo extends ATBidRequestInfo {

    JSONObject requestJson = new JSONObject();

    String bidToken;

    BmaBidRequestInfo(Map<String, Object> serverExtras, String bidToken) {
        this.bidToken = bidToken;
        try {
            requestJson.put("unit_id", ATInitMediation.getStringFromMap(serverExtras, "unit_id"));
            requestJson.put("bid_token", bidToken);
        } catch (Throwable e) {
        }
    }

    // format: 0 native, 1 rewarded, 2 banner, 3 interstitial
    public void fillBannerData(Map<String, Object> serverExtras, int format) {
        fillBannerData(serverExtras, format == 2);
    }

    @Override
    public void fillBannerData(Map<String, Object> serverExtras, boolean isBanner) {
        try {
            if (isBanner) {
                // A missing size defaults to "320x50". "300x250" splits into width 300 and height
                // 250, while a value without exactly one "x" adds nothing. "300xabc" keeps width
                // 300 but no height, because the parse error is swallowed after the first put.
                String size = ATInitMediation.getStringFromMap(serverExtras, "size", "320x50");
                String[] split = size.split("x");
                if (split.length == 2) {
                    requestJson.put("ad_width", Integer.parseInt(split[0]));
                    requestJson.put("ad_height", Integer.parseInt(split[1]));
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(bidToken);
    }

    @Override
    public JSONObject toRequestJSONObject() {
        return requestJson;
    }
}
