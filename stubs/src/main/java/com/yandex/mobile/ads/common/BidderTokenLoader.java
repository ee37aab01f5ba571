// Stand-in for the Yandex ads SDK: answers a token request on the main looper with a token naming the format (and banner size); no context fails.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BidderTokenLoader {
    public static void loadBidderToken(Context context, BidderTokenRequestConfiguration configuration, BidderTokenLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                listener.onBidderTokenFailedToLoad("context is null");
                return;
            }
            String token = "token-" + configuration.adType.name().toLowerCase();
            if (configuration.bannerAdSize != null) {
                token += "-" + configuration.bannerAdSize.getWidth() + "x" + configuration.bannerAdSize.getHeight();
            }
            listener.onBidderTokenLoaded(token);
        });
    }
}
