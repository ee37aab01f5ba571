/*
 * Builds the JSON body of an IronSource demand-only bid request. The constructor puts the app key,
 * unit id and bidding token from the SDK into the request, and fillAdSize then adds the ad width
 * and height for the given format. isValid gates the request on the token, and toRequestJSONObject
 * returns the same object both methods fill, so fillAdSize should run before it.
 */
package com.anythink.network.ironsource;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATSDKUtils;
import com.ironsource.mediationsdk.IronSource;

import java.util.Map;

import org.json.JSONObject;

public class IronsourceBidRequestInfo extends ATBidRequestInfo {

    JSONObject requestJson = new JSONObject();

    String bidToken;

    /**
     * If either key is missing, the exception is swallowed before the token is fetched; bidToken
     * stays null, so isValid returns false.
     */
    IronsourceBidRequestInfo(Context context, Map<String, Object> serverExtras) {
        try {
            String appKey = serverExtras.get("app_key").toString();
            String unitId = serverExtras.get("instance_id").toString();
            bidToken = IronSource.getISDemandOnlyBiddingData(context);

            // Required request parameter
            requestJson.put("app_key", appKey);
            requestJson.put("unit_id", unitId);
            requestJson.put("bid_token", bidToken);
        } catch (Throwable t) {

        }
    }

    public void fillAdSize(Context context, Map<String, Object> serverExtras, int format) {

        if (requestJson == null) {
            return;
        }

        try {
            switch (format) {
                case 2:
                    // Size is configured as "<width>x<height>"
                    String bannerSize = serverExtras.get("size").toString();

                    if (!TextUtils.isEmpty(bannerSize)) {
                        if (bannerSize.contains("x")) {
                            // For "320x50" this gives width 320 and height 50; a non-numeric part
                            // throws NumberFormatException, which the catch swallows, so no size
                            // is added.
                            String[] size = bannerSize.split("x");
                            int width = Integer.parseInt(size[0]);
                            int height = Integer.parseInt(size[1]);

                            // Required parameters
                            requestJson.put("ad_width", width);
                            requestJson.put("ad_height", height);
                        }
                    }
                    break;
                case 1:
                case 3:
                    // Required parameters
                    requestJson.put("ad_width", ATSDKUtils.px2dip(context, context.getResources().getDisplayMetrics().widthPixels));
                    requestJson.put("ad_height", ATSDKUtils.px2dip(context, context.getResources().getDisplayMetrics().heightPixels));
                    break;
            }
        } catch (Throwable e) {

        }
    }


    @Override
    public boolean isValid() {
        // Only the token decides validity; missing app_key or unit_id entries in the JSON are not
        // checked.
        if (!TextUtils.isEmpty(bidToken)) {
            return true;
        }
        return false;
    }

    @Override
    public JSONObject toRequestJSONObject() {
        return requestJson;
    }
}
