// Stand-in for the Tap ads SDK: the entry point that inits the SDK and hands out ad loaders.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();

    public interface InitCallback {
        void onSuccess();

        void onFail(int code, String message);
    }

    public static TapAdManager get() {
        return INSTANCE;
    }

    public void init(Context context, long mediaId, String mediaKey, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public String getSdkVersion() {
        return "1.0";
    }

    public TapAdNative createAdNative(Context context) {
        return new TapAdNative(context);
    }
}
