// Stand-in for the Yandex ads SDK: the SDK entry point; init answers on the main looper.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {
    private static boolean userConsent;
    private static boolean debugErrorIndicator;

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    public static void enableDebugErrorIndicator(boolean enabled) {
        debugErrorIndicator = enabled;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
        Log.i("MobileAds", "user consent " + consent);
    }

    public static String getLibraryVersion() {
        return "6.5.07";
    }
}
