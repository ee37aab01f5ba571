/*
 * Holds the adapter's fixed network identifiers and SDK version string, and reads a system
 * property by reflection on the hidden SystemProperties class, caching any non-empty result in a
 * static field.
 */
package com.anythink.network.xiaomi;

import android.os.Build;
import android.text.TextUtils;

public class XMATConst {


    public static final int NETWORK_FIRM_ID = 81;

    public static class DEBUGGER_CONFIG{
        public static final int XM_NETWORK = 81;
    }

    public static String getNetworkVersion(){
        return "3.5.1.9";
    }

    /**
     * An empty value means not read yet or unavailable. On other manufacturers, or when reflection
     * throws, it stays empty, so every later call tries the lookup again.
     */
    private static String miuiVersionName = "";
    public static String getMIUIVersionName() {
        if (!TextUtils.isEmpty(miuiVersionName)) {
            return miuiVersionName;
        }
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            try {
                Class<?> properties = Class.forName("android.os.SystemProperties");
                miuiVersionName = (String) properties.getMethod("get", new Class[]{String.class})
                        .invoke(properties, new Object[]{"ro.miui.ui.version.name"});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return miuiVersionName;
    }
}
