// Stand-in for the mediation host SDK: the app-wide settings that an app sets on the host.
package com.anythink.core.api;

public class ATSDK {
    private static boolean networkLogDebug;
    private static int persionalizedAdStatus = ATAdConst.PRIVACY.PERSIONALIZED_ALLOW_STATUS;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static boolean isNetworkLogDebug() {
        return networkLogDebug;
    }

    public static void setPersonalizedAdStatus(int status) {
        persionalizedAdStatus = status;
    }

    public static int getPersionalizedAdStatus() {
        return persionalizedAdStatus;
    }

    public static String getSDKVersionName() {
        return "6.4.66";
    }
}
