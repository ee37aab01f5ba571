/*
 * Holds one lazily created manager that starts the StartApp SDK from mediation config, calling
 * init only for an Activity context and a non-empty app_id that differs from the last one used.
 */
package com.anythink.network.startapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Map;

public class StartAppATInitManger extends ATInitMediation {
    private static final String TAG = StartAppATInitManger.class.getSimpleName();

    private static StartAppATInitManger instance;
    /**
     * Id last passed to StartAppSDK.init; stays null until the first init.
     */
    private String appId;

    private StartAppATInitManger() {

    }

    public static StartAppATInitManger getInstance() {
        if (instance == null) {
            instance = new StartAppATInitManger();
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> configMap) {
        // StartApp is initialised with an Activity only
        if (!(context instanceof Activity)) {
            return;
        }
        String appId = (String) configMap.get("app_id");
        if (!TextUtils.isEmpty(appId)) {
            // Same id again skips init; a new id re-inits, so "a" then "b" gives two init calls.
            if (TextUtils.isEmpty(this.appId) || !TextUtils.equals(this.appId, appId)) {
                this.appId = appId;
                StartAppSDK.init((Activity) context, appId, false);
            }
        }
    }
}
