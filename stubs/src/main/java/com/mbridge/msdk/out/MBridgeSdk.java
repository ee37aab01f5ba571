// Stand-in for the Mintegral ads SDK: init answers through the listener, failing on an empty app id or key.
package com.mbridge.msdk.out;

import android.content.Context;
import android.text.TextUtils;

public class MBridgeSdk {
    public interface InitListener {
        void onInitSuccess();

        void onInitFail(String msg);
    }

    public static void init(Context context, String appId, String appKey, InitListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            listener.onInitFail("empty app id or app key");
        } else {
            listener.onInitSuccess();
        }
    }

    public static String getSdkVersion() {
        return "1.0";
    }
}
