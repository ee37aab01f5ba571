// Stand-in for the Smaato ads SDK: loads a native ad for an ad space, answering on the main looper with its renderer.
package com.smaato.sdk.nativead;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NativeAd {
    public interface Listener {
        void onAdLoaded(NativeAd ad, NativeAdRenderer renderer);

        void onAdFailedToLoad(NativeAd ad, String error);

        void onAdImpressed(NativeAd ad);

        void onAdClicked(NativeAd ad);
    }

    public static void loadAd(final String adSpaceId, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAd ad = new NativeAd();
                if (TextUtils.isEmpty(adSpaceId)) {
                    listener.onAdFailedToLoad(ad, "INVALID_REQUEST");
                } else {
                    listener.onAdLoaded(ad, new NativeAdRenderer(ad, new NativeAdAssets(adSpaceId), listener));
                }
            }
        });
    }
}
