// Stand-in for the PubNative HyBid ads SDK: an interstitial for a zone, answering on the main looper; a show puts a
// clickable view on the Activity it was made with and closes a second later.
package net.pubnative.lite.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class HyBidInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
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
        this.context = context;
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

    /**
     * A show here only lays a plain full-screen view over the Activity, if the context is one, and
     * dismisses it after one second; HyBid instead opens its own full-screen ad screen and
     * dismisses it when the user closes it.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        final View clickView = new View(context);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClick();
            }
        });
        if (context instanceof Activity) {
            ((Activity) context).addContentView(clickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialImpression();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clickView.getParent() != null) {
                    ((ViewGroup) clickView.getParent()).removeView(clickView);
                }
                listener.onInterstitialDismissed();
            }
        }, 1000);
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
