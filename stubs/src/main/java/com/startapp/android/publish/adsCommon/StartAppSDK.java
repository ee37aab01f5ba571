// Stand-in for the StartApp ads SDK: init logs the app id it starts with.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {
    public static void init(Activity activity, String appId, boolean flag) {
        Log.i("StartAppSDK", "init " + appId);
    }
}
