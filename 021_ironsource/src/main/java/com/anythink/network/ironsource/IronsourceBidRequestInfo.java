/*
 * Builds the bid request body for ironSource demand-only bidding. The constructor puts the app
 * key, the instance id and the SDK's bidding data into a JSON object. fillAdSize adds the ad
 * dimensions, toRequestJSONObject hands out that same object, and isValid depends only on whether
 * bidding data was obtained.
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

    String biddingData;

    IronsourceBidRequestInfo(Context context, Map<String, Object> serviceExtras) {
        try {
            // A missing "app_key" or "instance_id" throws NullPointerException before the bidding
            // data is fetched. The catch then leaves biddingData null, so isValid returns false.
            String appKey = serviceExtras.get("app_key").toString();
            String instanceId = serviceExtras.get("instance_id").toString();
            biddingData = IronSource.getISDemandOnlyBiddingData(context);
            requestJson.put("app_key", appKey);
            requestJson.put("instance_id", instanceId);
            requestJson.put("buyeruid", biddingData);
        } catch (Throwable e) {

        }
    }

    /**
     * Adds the ad size: a banner's from the server's "size" ("<width>x<height>"), the screen's in dp
     * for the full-screen formats (1 rewarded video, 3 interstitial). A size that can't be read adds
     * no size keys.
     */
    void fillAdSize(Context context, Map<String, Object> serviceExtras, int format) {
        try {
            switch (format) {
                case 2:
                    // A size of "320x50" yields width 320 and height 50. With "320", size[1]
                    // throws before any put, so neither key is added.
                    String[] size = serviceExtras.get("size").toString().split("x");
                    int width = Integer.parseInt(size[0]);
                    int height = Integer.parseInt(size[1]);
                    requestJson.put("ad_width", width);
                    requestJson.put("ad_height", height);
                    break;
                case 1:
                case 3:
                    // Each screen dimension is converted from pixels to dp through
                    // ATSDKUtils.px2dip. Formats other than 1, 2 and 3 add nothing.
                    requestJson.put("ad_width", ATSDKUtils.px2dip(context, context.getResources().getDisplayMetrics().widthPixels));
                    requestJson.put("ad_height", ATSDKUtils.px2dip(context, context.getResources().getDisplayMetrics().heightPixels));
                    break;
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public boolean isValid() {
        // Validity depends only on non-empty bidding data, not on the app key, the instance id or
        // the size keys.
        if (!TextUtils.isEmpty(biddingData)) {
            return true;
        }
        return false;
    }

    @Override
    public JSONObject toRequestJSONObject() {
        // Returns the same object that fillAdSize writes to, so sizes added later appear in it.
        return requestJson;
    }
}
