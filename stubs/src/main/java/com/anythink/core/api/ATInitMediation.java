// Stand-in for the mediation host SDK: the base of every network's init manager, with the host's map helpers.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class ATInitMediation {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public void initSDK(Context context, Map<String, Object> serviceExtras) {
    }

    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        initSDK(context, serviceExtras);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getNetworkName() {
        return "";
    }

    public String getNetworkVersion() {
        return "";
    }

    public String getNetworkSDKClass() {
        return "";
    }

    public String getAdapterVersion() {
        return "";
    }

    public Map<String, Boolean> getPluginClassStatus() {
        return new HashMap<>();
    }

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    protected void runOnMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static String getStringFromMap(Map<String, Object> map, String key) {
        return getStringFromMap(map, key, "");
    }

    public static String getStringFromMap(Map<String, Object> map, String key, String defaultValue) {
        Object value = map != null ? map.get(key) : null;
        return value != null ? value.toString() : defaultValue;
    }

    public static int getIntFromMap(Map<String, Object> map, String key) {
        return getIntFromMap(map, key, 0);
    }

    public static int getIntFromMap(Map<String, Object> map, String key, int defaultValue) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value != null ? Integer.parseInt(value.toString().trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanFromMap(Map<String, Object> map, String key) {
        return getBooleanFromMap(map, key, false);
    }

    public static boolean getBooleanFromMap(Map<String, Object> map, String key, boolean defaultValue) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value != null ? "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()) : defaultValue;
    }

    public static double getDoubleFromMap(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value != null ? Double.parseDouble(value.toString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
