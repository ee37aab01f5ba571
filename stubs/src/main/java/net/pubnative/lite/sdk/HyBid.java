// Stand-in for the PubNative HyBid ads SDK: init, the COPPA/test/location switches and the user-data manager.
package net.pubnative.lite.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class HyBid {
    private static final String HYBID_VERSION = "1.0-standin";
    private static final UserDataManager USER_DATA_MANAGER = new UserDataManager();
    private static boolean initialized;
    private static boolean coppaEnabled;
    private static boolean testMode;
    private static boolean locationTrackingEnabled;
    private static boolean locationUpdatesEnabled;

    public interface InitialisationListener {
        void onInitialisationFinished(boolean success);
    }

    public static class UserDataManager {
        /**
         * This stub never stores a consent string and always answers with an empty one, whereas
         * HyBid returns the string the app or consent tool has set.
         */
        public String getIABGDPRConsentString() {
            Log.i("HyBid", "IAB GDPR consent string read: none set");
            return "";
        }
    }

    public static void setCoppaEnabled(boolean enabled) {
        coppaEnabled = enabled;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
        Log.i("HyBid", "test mode " + enabled);
    }

    public static void setLocationTrackingEnabled(boolean enabled) {
        locationTrackingEnabled = enabled;
    }

    public static void setLocationUpdatesEnabled(boolean enabled) {
        locationUpdatesEnabled = enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static UserDataManager getUserDataManager() {
        return USER_DATA_MANAGER;
    }

    /** Answers on the main looper: success for a non-empty token and an application. */
    public static void initialize(final String appToken, final Application application, final InitialisationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean success = !TextUtils.isEmpty(appToken) && application != null;
                initialized = initialized || success;
                if (listener != null) {
                    listener.onInitialisationFinished(success);
                }
            }
        });
    }
}
