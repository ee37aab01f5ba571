// Stand-in for the Yandex ads SDK: how a interstitial load answers.
package com.yandex.mobile.ads.interstitial;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;

public interface InterstitialAdLoadListener {
    void onAdLoaded(@NonNull InterstitialAd ad);

    void onAdFailedToLoad(@NonNull AdRequestError error);
}
