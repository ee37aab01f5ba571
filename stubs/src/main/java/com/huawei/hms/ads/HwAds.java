// Stand-in for the Huawei ads SDK: SDK init, consent and version.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class HwAds {
    private static boolean consent = true;

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    public static void setConsent(boolean consent) {
        HwAds.consent = consent;
        Log.i("HwAds", "consent " + consent);
    }

    public static String getSDKVersion() {
        return "1.0";
    }
}
