/*
 * Inits the Smaato SDK once per process and fans the single answer out to every caller. After a
 * success initSDK answers at once, and without a pub_id it fails at once; otherwise it queues the
 * callback under initLock. Only the caller that finds no init running starts SmaatoSdk.init, and
 * notifyInitCallbacks later drains the queue on success, failure or exception. The same manager
 * also registers bid payloads, keeps listener objects by key, and builds bid request info after
 * init.
 */
package com.anythink.network.smaato;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.smaato.sdk.core.SmaatoSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that inits the Smaato SDK once with the publisher id and answers every caller waiting on it.
 */
public class SmATInitManager extends ATInitMediation {

    /**
     * volatile so that the double-checked getInstance never hands out a partly built manager.
     */
    private static volatile SmATInitManager instance;
    /**
     * Guards initializing and initCallbacks. initialized is volatile instead, because the fast
     * path reads it without the lock.
     */
    private final Object initLock = new Object();
    private volatile boolean initialized;
    private boolean initializing;
    private final List<MediationInitCallback> initCallbacks = new ArrayList<MediationInitCallback>();
    /**
     * Keeps the listeners of shown ads referenced; entries with an empty key are ignored.
     */
    private final Map<String, Object> listenerObjects = new HashMap<String, Object>();

    private SmATInitManager() {
    }

    public static SmATInitManager getInstance() {
        if (instance == null) {
            synchronized (SmATInitManager.class) {
                if (instance == null) {
                    instance = new SmATInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        // After a success the callback is answered on the calling thread, before pub_id is even
        // read, so a later call with no pub_id still succeeds.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // A missing pub_id fails this caller alone and is not queued, so it can neither start nor
        // join an init.
        String pubId = getStringFromMap(serviceExtras, "pub_id");
        if (TextUtils.isEmpty(pubId)) {
            if (callback != null) {
                callback.onFail("smaato: pub_id is empty");
            }
            return;
        }

        synchronized (initLock) {
            // A null callback is not queued but can still start the init.
            if (callback != null) {
                initCallbacks.add(callback);
            }
            // While an init is running, callers only wait for its answer.
            if (initializing) {
                return;
            }
            initializing = true;
        }

        try {
            // Runs outside the lock. A null context throws at getApplicationContext, which is
            // caught below and fails every queued caller.
            SmaatoSdk.init(context.getApplicationContext(), pubId, new SmaatoSdk.InitCallback() {
                @Override
                public void onInitFinished(boolean success, String message) {
                    // A failed init leaves initialized false, so the next initSDK starts over.
                    initialized = success;
                    notifyInitCallbacks(success, message);
                }
            });
        } catch (Throwable e) {
            // The exception's message, possibly null, becomes the failure text.
            notifyInitCallbacks(false, e.getMessage());
        }
    }

    private void notifyInitCallbacks(boolean success, String message) {
        List<MediationInitCallback> callbacks;
        synchronized (initLock) {
            // Under the lock the queue is copied and cleared and initializing is reset; the
            // answers go out after the lock is released. A callback that calls initSDK again
            // therefore starts a fresh init and does not modify the list being iterated.
            callbacks = new ArrayList<MediationInitCallback>(initCallbacks);
            initCallbacks.clear();
            initializing = false;
        }
        for (MediationInitCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(message);
            }
        }
    }

    @Override
    public String getNetworkName() {
        return "Smaato";
    }

    @Override
    public String getNetworkVersion() {
        return SmaatoSdk.getVersion();
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.smaato.sdk.core.SmaatoSdk";
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        // Only isConsent reaches the SDK, and the method reports true in every case.
        SmaatoSdk.setGdprConsent(isConsent);
        return true;
    }

    /**
     * Registers a won bid's payload with the SDK; returns the id the next load finds it under, or "" on failure.
     */
    public String createUniqueId(String payload) {
        try {
            String uniqueId = SmaatoSdk.registerUBPayload(payload);
            // A null id and any thrown error both become "", the failure value.
            return uniqueId != null ? uniqueId : "";
        } catch (Throwable e) {
            return "";
        }
    }

    public void addListenerObject(String key, Object listener) {
        // Null or empty keys are skipped, so nothing is ever stored or removed under them.
        if (!TextUtils.isEmpty(key)) {
            listenerObjects.put(key, listener);
        }
    }

    public void removeListenerObject(String key) {
        if (!TextUtils.isEmpty(key)) {
            listenerObjects.remove(key);
        }
    }

    public void fetchBidRequestInfo(final Context context, final Map<String, Object> serverExtra, final boolean isBanner, final ATBidRequestInfoListener listener) {
        // Bid info is built only after a successful init, so a missing pub_id fails the request
        // with the init's message.
        initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                SmBidRequestInfo info = new SmBidRequestInfo(context, serverExtra);
                info.fillBannerData(serverExtra, isBanner);
                // The info is built and filled before the null listener check, so that work still
                // runs when there is no listener.
                if (listener == null) {
                    return;
                }
                // An invalid info is reported as an empty bid token.
                if (info.isValid()) {
                    listener.onSuccess(info);
                } else {
                    listener.onFailed("smaato: bid token is empty");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (listener != null) {
                    listener.onFailed(errorMsg);
                }
            }
        });
    }
}
