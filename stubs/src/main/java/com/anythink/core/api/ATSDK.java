// Stand-in for the mediation host SDK: the app-wide settings, at their defaults.
package com.anythink.core.api;

public class ATSDK {
    public static boolean isNetworkLogDebug() {
        return false;
    }

    public static int getPersionalizedAdStatus() {
        return ATAdConst.PRIVACY.PERSIONALIZED_ALLOW_STATUS;
    }

    public static String getSDKVersionName() {
        return "6.4.66";
    }
}
