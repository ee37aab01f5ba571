/*
 * Stores the app id and key under "appid" and "appkey" and hands initialization to the
 * GTMATInitManager instance.
 */
package com.anythink.network.gtm;

import com.anythink.core.api.ATInitConfig;

public class GTMATInitConfig extends ATInitConfig {
    public GTMATInitConfig(String appId, String appKey) {
        paramMap.put("appid", appId);
        paramMap.put("appkey", appKey);

        initMediation = GTMATInitManager.getInstance();
    }
}
