package com.anythink.network.amazon;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBSdk;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that inits the Amazon SDK once with the app_id of the server extras, and answers every
 * caller that waited on that init.
 */
public class AmazonATInitManager extends ATInitMediation {

    private volatile static AmazonATInitManager instance;
    private final Object lock = new Object();
    private volatile boolean initialized;
    private boolean initializing;
    /**
     * Callbacks waiting on the running init, guarded by lock and cleared after each notification.
     */
    private final List<MediationInitCallback> pendingCallbacks = new ArrayList<>();

    private AmazonATInitManager() {
    }

    public static AmazonATInitManager getInstance() {
        if (instance == null) {
            synchronized (AmazonATInitManager.class) {
                if (instance == null) {
                    instance = new AmazonATInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        // Once initialized, callers succeed at once.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        synchronized (lock) {
            // Callers arriving while an init runs wait for its result.
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (initializing) {
                return;
            }
            initializing = true;
        }

        String appId = getStringFromMap(serviceExtras, "app_id");
        // An empty app_id fails every waiting caller; initialized stays false, so a later call tries
        // again.
        if (TextUtils.isEmpty(appId)) {
            notifyInitCallbacks(false, "Amazon: app_id is empty");
            return;
        }

        DTBSdk.init(context.getApplicationContext(), appId, new DTBSdk.InitListener() {
            @Override
            public void onSuccess() {
                // Set before notifying, so callbacks that call initSDK again take the fast path.
                initialized = true;
                notifyInitCallbacks(true, null);
            }

            @Override
            public void onFailure(String message) {
                notifyInitCallbacks(false, message);
            }
        });
    }

    private void notifyInitCallbacks(boolean success, String errorMsg) {
        List<MediationInitCallback> callbacks;
        synchronized (lock) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            initializing = false;
        }
        for (MediationInitCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(errorMsg);
            }
        }
    }

    /**
     * A fresh bid request for each load.
     */
    public DTBAdRequest createAdRequest() {
        return new DTBAdRequest();
    }

    @Override
    public String getNetworkName() {
        return "Amazon";
    }

    @Override
    public String getNetworkVersion() {
        return DTBSdk.getVersion();
    }
}
