// Stand-in for the Mimo ads SDK: init answers success at once through the callback.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, InitCallback callback) {
        callback.success();
    }
}
