package com.anythink.network.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATInitMediation;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * S2S bid request info: the position id and the SDK's bid token for it; valid only with a token.
 */
public class XMBidRequestInfo extends ATBidRequestInfo {

    private final JSONObject requestJson = new JSONObject();
    private final String bidToken;

    public XMBidRequestInfo(Context context, Map<String, Object> serverExtras) {
        String positionId = ATInitMediation.getStringFromMap(serverExtras, XMATAdapter.POSITION_ID_KEY);
        bidToken = AdGlobalSdk.getBidToken(context, positionId);
        try {
            requestJson.put("unit_id", positionId);
            requestJson.put("bid_token", bidToken);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Adds ad_width and ad_height from the server size "WxH"; a missing or malformed size adds
     * nothing.
     */
    public void fillBannerData(Map<String, Object> serverExtras) {
        try {
            String size = ATInitMediation.getStringFromMap(serverExtras, "size");
            if (!TextUtils.isEmpty(size)) {
                String[] widthAndHeight = size.split("x");
                if (widthAndHeight.length >= 2) {
                    requestJson.put("ad_width", Integer.parseInt(widthAndHeight[0]));
                    requestJson.put("ad_height", Integer.parseInt(widthAndHeight[1]));
                }
            }
        } catch (Throwable ignore) {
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
