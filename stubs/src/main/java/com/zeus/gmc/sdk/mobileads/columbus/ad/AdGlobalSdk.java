// Stand-in for the Xiaomi ads SDK: the SDK's global settings, its init and the bid token for S2S bidding.
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class AdGlobalSdk {
    private static boolean debugOn;
    private static boolean gdprConsent;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
        Log.i("AdGlobalSdk", "GDPR consent " + consent);
    }

    public static void initialize(Context context, String appKey, String appSecret) {
    }

    /** A token for the position id; empty for an empty id. */
    public static String getBidToken(Context context, String positionId) {
        return TextUtils.isEmpty(positionId) ? "" : "token for " + positionId;
    }
}
