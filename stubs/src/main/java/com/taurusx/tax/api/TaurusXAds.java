// Stand-in for the TaurusX ads SDK: the SDK-wide entry point (init, version, privacy and test settings).
package com.taurusx.tax.api;

import android.content.Context;
import android.util.Log;

public class TaurusXAds {
    private static boolean initialized;
    private static int gdprDataCollection;

    public static void setChannel(String channel) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and app id are needed");
        }
        initialized = true;
    }

    public static String getSdkVersion() {
        // Always gives this fixed version string in this stub, whereas the real SDK reports the
        // version of the library actually in use.
        return "1.0.0";
    }

    public static void setCCPADoNotSell(int doNotSell) {
    }

    public static void setCOPPAIsAgeRestrictedUser(int ageRestricted) {
    }

    public static void setGDPRDataCollection(int dataCollection) {
        gdprDataCollection = dataCollection;
        Log.i("TaurusXAds", "GDPR data collection " + dataCollection);
    }

    public static void setLGPDConsent(int consent) {
    }

    public static void setAppIcon(int resId) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
