// Stand-in for the Amazon ads SDK: its init with the app id, answered on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBSdk {
    public interface InitListener {
        void onSuccess();

        void onFailure(String message);
    }

    public static void init(Context context, final String appId, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailure("app id is empty");
            } else {
                listener.onSuccess();
            }
        });
    }

    public static String getVersion() {
        return "1.0";
    }
}
