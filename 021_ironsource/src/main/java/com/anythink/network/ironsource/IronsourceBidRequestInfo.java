package com.anythink.network.ironsource;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfo;
import com.ironsource.mediationsdk.IronSource;

import java.util.Map;

import org.json.JSONObject;

public class IronsourceBidRequestInfo extends ATBidRequestInfo {

    JSONObject requestJson = new JSONObject();

    String biddingData;

    /**
     * A missing app_key or instance_id throws on toString and the exception is swallowed.
     * biddingData then stays null, so isValid returns false.
     */
    IronsourceBidRequestInfo(Context context, Map<String, Object> serviceExtras) {
        try {
            String appKey = serviceExtras.get("app_key").toString();
            String instanceId = serviceExtras.get("instance_id").toString();
            biddingData = IronSource.getISDemandOnlyBiddingData(context);
            requestJson.put("app_key", appKey);
            requestJson.put("instance_id", instanceId);
            requestJson.put("buyeruid", biddingData);
        } catch (Throwable e) {

        }
    }

    @Override
    public boolean isValid() {
        // Validity depends only on the SDK returning non-empty bidding data.
        if (!TextUtils.isEmpty(biddingData)) {
            return true;
        }
        return false;
    }

    @Override
    public JSONObject toRequestJSONObject() {
        return requestJson;
    }
}
