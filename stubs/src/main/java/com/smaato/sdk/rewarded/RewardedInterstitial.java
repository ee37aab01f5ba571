// Stand-in for the Smaato ads SDK: loads a rewarded ad for an ad space, answering on the main looper.
package com.smaato.sdk.rewarded;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.ad.AdRequestParams;

public class RewardedInterstitial {
    public static void loadAd(final String adSpaceId, final EventListener listener, final AdRequestParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String ubId = params.getUBUniqueId();
                String payload = ubId == null ? null : SmaatoSdk.takeUBPayload(ubId);
                if (TextUtils.isEmpty(adSpaceId)) {
                    listener.onAdFailedToLoad(new RewardedRequestError(RewardedError.INVALID_REQUEST));
                } else if (ubId != null && payload == null) {
                    listener.onAdFailedToLoad(new RewardedRequestError(RewardedError.NO_AD_AVAILABLE));
                } else {
                    // Any non-empty ad space loads here with no network request, unlike Smaato,
                    // which fetches ads from its server.
                    listener.onAdLoaded(new RewardedInterstitialAd(adSpaceId, payload, listener));
                }
            }
        });
    }
}
