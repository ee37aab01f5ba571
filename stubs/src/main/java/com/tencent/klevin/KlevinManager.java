// Stand-in for the Klevin ads SDK: init, which keeps the application context for the ads' views.
package com.tencent.klevin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.klevin.listener.InitializationListener;

public class KlevinManager {
    private static Context context;

    public static void init(Context appContext, final KlevinConfig config, final InitializationListener listener) {
        context = appContext;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.appId)) {
                listener.onError(1, "app id is empty");
            } else {
                listener.onSuccess();
            }
        });
    }

    public static String getVersion() {
        return "1.0";
    }

    /** The context given at init, for the views of loaded ads. */
    public static Context getContext() {
        return context;
    }
}
