/*
 * Holds the network firm ID and resolves the BidMachine SDK version string. The version is read
 * reflectively, then cached in a static field so later calls return it directly.
 */
package com.anythink.network.bidmachine;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class BmaATConst {

    /**
     * AnyThink Network Firm ID.
     */
    public static final int NETWORK_FIRM_ID = 65;

    /**
     * Cache for getNetworkVersion; an empty value means it has not been resolved yet.
     */
    public static String version = "";

    public static class DEBUGGER_CONFIG {
        public static final int BID_MACHINE_NETWORK = 65;
    }

    public static String getNetworkVersion() {

        try {
            if (!TextUtils.isEmpty(version)) {
                return version;
            }

            // Reading the static VERSION field by reflection means a missing SDK class or field is
            // caught by the Throwable handler instead of failing the call.
            Field declaredField = Class.forName("io.bidmachine.BidMachine").getDeclaredField("VERSION");
            declaredField.setAccessible(true);
            version = (String) declaredField.get(null);
        } catch (Throwable e) {

        }

        try {
            // If reflection failed or produced an empty string, a fixed fallback version is stored
            // and returned.
            if (TextUtils.isEmpty(version)) {
                //写一个默认的版本号
                version = "3.1.1";
            }
        } catch (Throwable e) {

        }

        return version;
    }

}
