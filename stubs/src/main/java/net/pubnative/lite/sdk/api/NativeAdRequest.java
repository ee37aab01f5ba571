// Stand-in for the PubNative HyBid ads SDK: requests a native ad for a zone, answering on the main looper.
package net.pubnative.lite.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.pubnative.lite.sdk.models.NativeAd;

public class NativeAdRequest {
    public interface RequestListener {
        void onRequestSuccess(NativeAd ad);

        void onRequestFail(Throwable error);
    }

    public void load(final String zoneId, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onRequestFail(new IllegalArgumentException("empty zone id"));
                } else {
                    listener.onRequestSuccess(new NativeAd(zoneId));
                }
            }
        });
    }
}
