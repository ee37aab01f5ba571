// Stand-in for the PubNative HyBid ads SDK: an interstitial for a zone, answering on the main looper.
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class HyBidInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final Listener listener;
    private boolean ready;

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onInterstitialLoadFailed(new IllegalArgumentException("empty zone id"));
                    return;
                }
                ready = true;
                listener.onInterstitialLoaded();
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialImpression();
                listener.onInterstitialDismissed();
            }
        });
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isReady() {
        return ready;
    }

    public int getBidPoints() {
        // 100 to 999 points (1.00 to 9.99 USD), from the zone id.
        return 100 + Math.floorMod(zoneId.hashCode(), 900);
    }

    public String getCreativeId() {
        return "creative-" + zoneId;
    }
}
