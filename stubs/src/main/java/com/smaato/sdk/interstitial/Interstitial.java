// Stand-in for the Smaato ads SDK: loads an interstitial for an ad space, answering on the main looper.
package com.smaato.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.ad.AdRequestParams;

public class Interstitial {
    public static void loadAd(final String adSpaceId, final EventListener listener, final AdRequestParams params) {
        // Answers without any network request, unlike the real SDK, which asks its ad server.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String ubId = params.getUBUniqueId();
                String payload = ubId == null ? null : SmaatoSdk.takeUBPayload(ubId);
                if (TextUtils.isEmpty(adSpaceId)) {
                    listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.INVALID_REQUEST));
                } else if (ubId != null && payload == null) {
                    listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.NO_AD_AVAILABLE));
                } else {
                    listener.onAdLoaded(new InterstitialAd(adSpaceId, payload, listener));
                }
            }
        });
    }
}
