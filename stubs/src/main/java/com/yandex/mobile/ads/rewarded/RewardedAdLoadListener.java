// Stand-in for the Yandex ads SDK: how a rewarded load answers.
package com.yandex.mobile.ads.rewarded;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;

public interface RewardedAdLoadListener {
    void onAdLoaded(@NonNull RewardedAd ad);

    void onAdFailedToLoad(@NonNull AdRequestError error);
}
