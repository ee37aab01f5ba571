// Stand-in for the Yandex ads SDK: how a token request answers.
package com.yandex.mobile.ads.common;

import androidx.annotation.NonNull;

public interface BidderTokenLoadListener {
    void onBidderTokenLoaded(@NonNull String bidderToken);

    void onBidderTokenFailedToLoad(@NonNull String reason);
}
