// Stand-in for the mediation host SDK: the base of the S2S bid request information that an adapter hands to the host.
package com.anythink.core.api;

import org.json.JSONObject;

import java.util.Map;

public abstract class ATBidRequestInfo {
    public boolean isValid() {
        return true;
    }

    public void fillBannerData(Map<String, Object> serverExtra, boolean isBanner) {
    }

    public abstract JSONObject toRequestJSONObject();
}
