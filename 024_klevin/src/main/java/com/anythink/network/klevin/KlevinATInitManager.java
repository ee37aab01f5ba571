/*
 * Starts the Klevin SDK once for every adapter, through a lazily created singleton. Callers that
 * arrive while a start is running are queued under lock. Only the first caller builds the config
 * and calls KlevinManager.init. Its success or error then drains the queue through
 * notifyInitCallbacks. A failure clears initializing, so the next initSDK call tries again, while
 * success sets initialized for good.
 */
package com.anythink.network.klevin;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.core.common.b.n;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinCustomController;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;

import java.util.LinkedList;
import java.util.Map;

/**
 * Klevin SDK初始化类
 */
public class KlevinATInitManager extends ATInitMediation {

    interface InitListener {
        void onSuccess();

        void onError(String errorCode, String errorMsg);
    }

    private volatile static KlevinATInitManager instance;
    private volatile boolean initializing;
    private volatile boolean initialized;


    /**
     * Callbacks waiting on the running init. They are guarded by lock and cleared at each
     * notification.
     */
    private final LinkedList<MediationInitCallback> pendingCallbacks = new LinkedList<>();
    private final Object lock = new Object();
    private int directDownloadNetworkType = 31;
    private KlevinCustomController customController;

    private KlevinATInitManager() {
        initializing = false;
        initialized = false;
    }

    /**
     * Double-checked locking on the volatile instance field gives every caller the same manager.
     */
    public static KlevinATInitManager getInstance() {
        if (instance == null) {
            synchronized (KlevinATInitManager.class) {
                if (instance == null)
                    instance = new KlevinATInitManager();
            }
        }
        return instance;
    }

    /**
     * 可选参数，可设置直接下载的网络类型。
     *
     * @param directDownloadNetworkType {@link KlevinManager#NETWORK_TYPE_MOBILE } ,
     *                                  {@link KlevinManager#NETWORK_TYPE_WIFI}
     */
    public void setDirectDownloadNetworkType(final int directDownloadNetworkType) {
        // This value and the custom controller are read inside the Runnable below. They must be
        // set before it runs to take effect.
        this.directDownloadNetworkType = directDownloadNetworkType;
    }

    /**
     * 设置KlevinCustomController，初始化时传给SDK。
     *
     * @param klevinCustomController 设置后会在初始化配置中使用
     */
    public void setKlevinCustomController(KlevinCustomController klevinCustomController) {
        this.customController = klevinCustomController;
    }

    @Override
    public synchronized void initSDK(Context context, Map<String, Object> serviceExtras) {
        initSDK(context, serviceExtras, null);
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        // After success, callers are answered at once on their own thread, without taking the lock
        // or queueing.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        synchronized (lock) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }

            // Later callers only add their callback here. The running init will call them when it
            // finishes.
            if (initializing) {
                // 防止重复初始化
                return;
            }

            initializing = true;
        }

        final String appId = getStringFromMap(serviceExtras, "app_id");

        // An empty app_id fails every queued caller and clears initializing, so a later init runs.
        if (TextUtils.isEmpty(appId)) {
            // The message reaches callers as " | AppId is empty!" because errCode is "".
            notifyInitCallbacks(false, "", "AppId is empty!");
            return;
        }

        final Context appContext = context.getApplicationContext();


        n.a().b(new Runnable() {
            @Override
            public void run() {

                KlevinConfig.Builder builder = new KlevinConfig.Builder()
                        .appId(appId)
                        .directDownloadNetworkType(directDownloadNetworkType)
                        .debugMode(false);
                if (customController != null) {
                    builder.customController(customController);
                }

                KlevinManager.init(appContext, builder.build(), new InitializationListener() {
                    @Override
                    public void onSuccess() {
                        initialized = true;
                        notifyInitCallbacks(true, null, null);
                    }


                    @Override
                    public void onError(int code, String msg) {
                        // The SDK error code is turned into text. For example, code 5 with msg "x"
                        // reaches callers as "5 | x".
                        notifyInitCallbacks(false, String.valueOf(code), msg);
                    }
                });
            }
        });
    }

    private void notifyInitCallbacks(boolean success, String errCode, String errMsg) {
        synchronized (lock) {
            // The queue is copied and cleared, and initializing is reset, before any callback
            // runs. The callbacks still run while this thread holds the lock.
            LinkedList<MediationInitCallback> callbacks = new LinkedList<>(pendingCallbacks);
            pendingCallbacks.clear();
            initializing = false;
            for (MediationInitCallback callback : callbacks) {
                if (callback == null) {
                    continue;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFail(errCode + " | " + errMsg);
                }
            }
        }
    }

    @Override
    public String getNetworkName() {
        return "Klevin";
    }

    @Override
    public String getNetworkVersion() {
        return KlevinManager.getVersion();
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.tencent.klevin.KlevinManager";
    }

}
