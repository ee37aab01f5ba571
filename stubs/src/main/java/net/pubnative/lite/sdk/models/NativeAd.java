// Stand-in for the PubNative HyBid ads SDK: a loaded native ad whose assets are built from its zone id.
package net.pubnative.lite.sdk.models;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final String zoneId;
    private View trackedView;

    public interface Listener {
        void onAdImpression(NativeAd ad, View view);

        void onAdClick(NativeAd ad, View view);
    }

    public NativeAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getTitle() {
        return "ad for " + zoneId;
    }

    public String getDescription() {
        return "description of the ad for " + zoneId;
    }

    public String getContentInfoIconUrl() {
        return "https://ads.invalid/" + zoneId + "/info.png";
    }

    public String getIconUrl() {
        return "https://ads.invalid/" + zoneId + "/icon.png";
    }

    public String getCallToActionText() {
        return "Open";
    }

    /**
     * The rating is fixed at 4.5 in this stub, whereas HyBid reports the rating of the served ad.
     */
    public float getRating() {
        return 4.5f;
    }

    public String getBannerUrl() {
        return "https://ads.invalid/" + zoneId + "/banner.png";
    }

    public int getBidPoints() {
        // 100 to 999 points (1.00 to 9.99 USD), from the zone id.
        return 100 + Math.floorMod(zoneId.hashCode(), 900);
    }

    public String getCreativeId() {
        return "creative-" + zoneId;
    }

    /** Reports the impression on the main looper; a click on the view or any view in it reports a click. */
    public void startTracking(final View view, final Listener listener) {
        trackedView = view;
        setClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                listener.onAdClick(NativeAd.this, view);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (trackedView == view) {
                    listener.onAdImpression(NativeAd.this, view);
                }
            }
        });
    }

    public void stopTracking() {
        setClickListener(trackedView, null);
        trackedView = null;
    }

    private static void setClickListener(View view, View.OnClickListener clickListener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(clickListener);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setClickListener(((ViewGroup) view).getChildAt(i), clickListener);
            }
        }
    }
}
