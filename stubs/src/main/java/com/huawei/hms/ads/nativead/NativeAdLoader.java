// Stand-in for the Huawei ads SDK: loads one native ad for an ad id and answers on the main looper.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {
    private final String adId;
    private final NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    public NativeAdLoader(Context context, String adId, NativeAdLoadedListener loadedListener, AdListener adListener) {
        this.adId = adId;
        this.loadedListener = loadedListener;
        this.adListener = adListener;
    }

    /**
     * No server is asked here; the ad is made locally, unlike the real SDK, which fetches it.
     */
    public void loadAd(AdParam adParam) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adId)) {
                adListener.onAdFailed(1);
            } else {
                loadedListener.onNativeAdLoaded(new NativeAd(adId, adListener));
            }
        });
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
