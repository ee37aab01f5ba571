// Stand-in for the Yandex ads SDK: the events of a shown rewarded ad.
package com.yandex.mobile.ads.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface RewardedAdEventListener {
    void onAdShown();

    void onAdFailedToShow(@NonNull AdError adError);

    void onAdDismissed();

    void onRewarded(Reward reward);

    void onAdClicked();

    void onAdImpression(@Nullable ImpressionData impressionData);
}
