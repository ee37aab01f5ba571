// Stand-in for the BidMachine ads SDK: init answers on the main looper; a bid token names the source id and the format (empty when no format is
// given).
package io.bidmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BidMachine {
    public static String VERSION = "1.0";
    private static String sourceId;
    private static boolean consent;

    public static void setCoppa(boolean coppa) {
    }

    public static void setConsentConfig(boolean consent, String consentString) {
        BidMachine.consent = consent;
        Log.i("BidMachine", "consent " + consent + ", consent string " + consentString);
    }

    public static void setUSPrivacyString(String usPrivacy) {
    }

    public static void setLoggingEnabled(boolean enabled) {
    }

    public static void initialize(Context context, String id, InitializationCallback callback) {
        sourceId = id;
        new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }

    public static void getBidToken(Context context, AdsFormat format, BidTokenCallback callback) {
        String token = format == null ? "" : "token:" + sourceId + ":" + format;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCollected(token));
    }
}
