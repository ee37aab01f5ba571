/*
 * Holds the network's firm id and reports the HyBid SDK version, which it reads once by reflection
 * and caches in a static field.
 */
package com.anythink.network.pubnative;

import java.lang.reflect.Field;

import net.pubnative.lite.sdk.HyBid;

public class PubNativeATConst {
    public static final int NETWORK_FIRM_ID = 58;
    static String cachedVersion;

    public static class DEBUGGER_CONFIG {
        public static final int PubNative_NETWORK = 58;
    }

    /**
     * Any Throwable during the lookup, such as a missing field or a non-String value, stores a
     * fixed fallback string instead. A null field value is returned as null and looked up again on
     * the next call.
     */
    public static String getNetworkVersion() {
        if (cachedVersion != null) return cachedVersion;
        try {
            Field versionField = HyBid.class.getDeclaredField("HYBID_VERSION");
            versionField.setAccessible(true);
            cachedVersion = (String) versionField.get(null);
        } catch (Throwable ignored) {
             cachedVersion = "3.3.0";
        }
        return cachedVersion;
    }
}
