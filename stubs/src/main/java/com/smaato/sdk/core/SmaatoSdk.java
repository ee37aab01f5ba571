// Stand-in for the Smaato ads SDK: init with a publisher id (keeping its context), version, consent, bid signals and won-bid (UB) payloads.
package com.smaato.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SmaatoSdk {
    private static final Map<String, String> UB_PAYLOADS = new HashMap<>();
    private static Context context;
    private static String publisherId;
    private static boolean gdprConsent;
    private static int ubCount;

    public interface InitCallback {
        void onInitFinished(boolean success, String message);
    }

    /** Answers on the main looper: success for a non-empty publisher id. */
    public static void init(Context context, final String pubId, final InitCallback callback) {
        SmaatoSdk.context = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(pubId)) {
                    callback.onInitFinished(false, "publisher id is empty");
                    return;
                }
                publisherId = pubId;
                callback.onInitFinished(true, "");
            }
        });
    }

    /** The context given at init, which full-screen ads start their own page from. */
    public static Context getContext() {
        return context;
    }

    public static String getVersion() {
        return "1.0-standin";
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
        Log.i("SmaatoSdk", "GDPR consent " + consent);
    }

    /** Signals for a bid request: empty before init. */
    public static String collectSignals(Context context) {
        return publisherId == null || context == null ? "" : "signals:" + publisherId + ":" + context.getPackageName();
    }

    /** Keeps a won bid's payload and returns the id a load finds it under; null for a blank payload. */
    public static synchronized String registerUBPayload(String payload) {
        if (payload == null || payload.trim().isEmpty()) {
            return null;
        }
        String id = "ub-" + (++ubCount);
        UB_PAYLOADS.put(id, payload);
        return id;
    }

    /** The payload kept under the id, once; null for an unknown id. */
    public static synchronized String takeUBPayload(String id) {
        return UB_PAYLOADS.remove(id);
    }
}
