/*
 * Shares one lazily created instance that initialises the Mimo SDK and reports whether its plugin
 * libraries are present. initSDK answers at once through the callback after an earlier success;
 * otherwise it runs MimoSdk.init on the main thread with the application context. initialized is
 * set only in the SDK's success callback, so a failed init leaves it false and the next call tries
 * again. getPluginClassStatus probes for Glide and two companion libraries by touching one class
 * from each.
 */
package com.anythink.network.mimo;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.miui.zeus.mimo.sdk.MimoSdk;

import java.util.HashMap;
import java.util.Map;

public class MimoATInitManager extends ATInitMediation {
    public static final String TAG = MimoATInitManager.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile MimoATInitManager instance;

    private boolean initialized = false;


    public static MimoATInitManager getInstance() {
        if (instance == null) {
            synchronized (MimoATInitManager.class) {
                if (instance == null) {
                    instance = new MimoATInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras) {
        // With a null callback, success and failure of the init go unreported.
        initSDK(context, serviceExtras, null);
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rechecked on the main thread because an init queued by an earlier call may
                    // have succeeded between the first check and this run.
                    if (initialized) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }

                    // The application context is passed so the SDK gets a context not tied to the
                    // lifecycle of an Activity handed in by an adapter.
                    MimoSdk.init(context.getApplicationContext(), new MimoSdk.InitCallback() {
                        @Override
                        public void success() {
                            initialized = true;
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void fail(int code, String msg) {
                            if (callback != null) {
                                // For example, code 5 with msg "x" becomes "errorCode: 5,
                                // errorMsg: x", which the adapters pass on as their load error
                                // message.
                                callback.onFail("errorCode: " + code + ", " + "errorMsg: " + msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (callback != null) {
                        // Exceptions thrown synchronously by init reach the callback as onFail,
                        // with the exception message, which can be null.
                        callback.onFail(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public String getNetworkName() {
        return "Mimo";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.miui.zeus.mimo.sdk.MimoSdk";
    }

    @Override
    public String getNetworkVersion() {
        return MimoATConst.getNetworkVersion();
    }

    @Override
    public Map<String, Boolean> getPluginClassStatus() {
        // Each library starts as false and turns true only if referencing its class does not
        // throw, e.g. NoClassDefFoundError when the jar is absent.
        HashMap<String, Boolean> classmap = new HashMap<>();
        classmap.put("glide-*.aar", false);
        classmap.put("gifdecoder-*.jar",false);
        classmap.put("disklrucache-*.jar",false);

        try {
            Glide.class.getName();
            classmap.put("glide-*.aar", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            GifHeader.class.getName();
            classmap.put("gifdecoder-*.jar", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            DiskLruCache.class.getName();
            classmap.put("disklrucache-*.jar", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return classmap;
    }


}
