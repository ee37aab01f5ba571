// Stand-in for the PubNative HyBid ads SDK: a rewarded ad for a zone, answering on the main looper; a show puts a
// clickable view on the Activity it was made with and closes a second later.
package net.pubnative.lite.sdk.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class HyBidRewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String zoneId;
    private final Listener listener;
    private boolean ready;

    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable error);

        void onRewardedOpened();

        void onRewardedClosed();

        void onRewardedClick();

        void onReward();
    }

    public HyBidRewardedAd(Context context, String zoneId, Listener listener) {
        this.context = context;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onRewardedLoadFailed(new IllegalArgumentException("empty zone id"));
                    return;
                }
                ready = true;
                listener.onRewardedLoaded();
            }
        });
    }

    /**
     * A show here only lays a plain full-screen view over the Activity, if the context is one, and
     * after one second grants the reward and closes; HyBid opens its own ad screen and rewards
     * only when the ad has been watched.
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
                listener.onRewardedClick();
            }
        });
        if (context instanceof Activity) {
            ((Activity) context).addContentView(clickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedOpened();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clickView.getParent() != null) {
                    ((ViewGroup) clickView.getParent()).removeView(clickView);
                }
                listener.onReward();
                listener.onRewardedClosed();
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
