/*
 * Starts the Mintegral SDK from the appid and appkey in the server extras, with at most one init
 * running at a time. initSDK answers at once when already initialized, fails only its own caller
 * when either key is empty, and otherwise queues the callback under lock. The first queued caller
 * starts MBridgeSdk.init, and the SDK listener's finish answers the whole queue outside the lock.
 */
package com.anythink.network.gtm;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.mbridge.msdk.out.MBridgeSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that starts the Mintegral SDK once with the appid and appkey that
 * GTMATInitConfig puts in its map. Callers arriving while init runs wait for its answer.
 */
public class GTMATInitManager extends ATInitMediation {

    private static volatile GTMATInitManager instance;

    /**
     * Guards callbacks, initialized and initializing together, so a caller can never queue after
     * finish has copied the list and be left unanswered.
     */
    private final Object lock = new Object();
    private final List<MediationInitCallback> callbacks = new ArrayList<>();
    private boolean initialized;
    private boolean initializing;

    public static GTMATInitManager getInstance() {
        if (instance == null) {
            synchronized (GTMATInitManager.class) {
                if (instance == null) {
                    instance = new GTMATInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        // Read before taking the lock. When an init is already running, this caller's keys are
        // ignored and it only waits for that init's result.
        String appId = getStringFromMap(serviceExtras, "appid");
        String appKey = getStringFromMap(serviceExtras, "appkey");
        synchronized (lock) {
            // Checked before the keys, so after a success even empty extras succeed.
            if (initialized) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                if (callback != null) {
                    callback.onFail("GTM: appid or appkey is empty!");
                }
                return;
            }
            if (callback != null) {
                callbacks.add(callback);
            }
            if (initializing) {
                return;
            }
            initializing = true;
        }
        // Called outside the lock, so other callers can queue while the SDK starts.
        MBridgeSdk.init(context.getApplicationContext(), appId, appKey, new MBridgeSdk.InitListener() {
            @Override
            public void onInitSuccess() {
                finish(true, null);
            }

            @Override
            public void onInitFail(String msg) {
                finish(false, msg);
            }
        });
    }

    /**
     * Answers every waiting caller once; after a failure the next call tries again.
     */
    private void finish(boolean success, String msg) {
        List<MediationInitCallback> waiting;
        synchronized (lock) {
            initializing = false;
            initialized = success;
            // Callbacks run after the lock is released. A callback that calls initSDK again sees
            // initialized already set and gets an immediate answer.
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (MediationInitCallback callback : waiting) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(msg);
            }
        }
    }

    @Override
    public String getNetworkName() {
        return "GTM";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.mbridge.msdk.out.MBridgeSdk";
    }

    @Override
    public String getNetworkVersion() {
        return MBridgeSdk.getSdkVersion();
    }
}
