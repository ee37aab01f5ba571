/*
 * Builds the bid request JSON for the Smaato network. The constructor collects the SDK signal
 * token and stores it with the unit id, SDK version and pub_id as account_id. fillBannerData adds
 * a banner size, isValid depends only on the token, and toRequestJSONObject returns the same
 * object that was filled.
 */
package com.anythink.network.smaato;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATInitMediation;
import com.smaato.sdk.core.SmaatoSdk;

import java.util.Map;

import org.json.JSONObject;

public class SmBidRequestInfo extends ATBidRequestInfo {

    JSONObject requestJson = new JSONObject();

    String bidToken;

    SmBidRequestInfo(Context context, Map<String, Object> serverExtra) {
        try {
            String unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
            String pubid = ATInitMediation.getStringFromMap(serverExtra, "pub_id");

            // An empty or missing token makes isValid false, even if the other fields were set.
            bidToken = SmaatoSdk.collectSignals(context);

            requestJson.put("unit_id", unitId);
            requestJson.put("bid_token", bidToken);
            requestJson.put("display_manager_ver", SmATInitManager.getInstance().getNetworkVersion());
            requestJson.put("account_id", pubid);
        } catch (Throwable e) {
        }
    }

    @Override
    public void fillBannerData(Map<String, Object> serverExtra, boolean isBanner) {
        try {
            if (isBanner) {
                // The default "320x50" gives ad_width 320 and ad_height 50. A size that does not
                // split into exactly two parts adds nothing. A non-numeric part throws, and the
                // error is swallowed after any width already put.
                String size = ATInitMediation.getStringFromMap(serverExtra, "size", "320x50");
                if (!TextUtils.isEmpty(size)) {
                    String[] split = size.split("x");
                    if (split.length == 2) {
                        requestJson.put("ad_width", Integer.parseInt(split[0]));
                        requestJson.put("ad_height", Integer.parseInt(split[1]));
                    }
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
