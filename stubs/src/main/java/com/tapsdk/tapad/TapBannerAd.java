// Stand-in for the Tap ads SDK: a loaded banner; a click on its view, or on its close control, reaches the
// interaction listener.
package com.tapsdk.tapad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TapBannerAd {
    final AdRequest request;
    private final LinearLayout view;
    private final TextView close;
    private BannerInteractionListener listener;

    public interface BannerInteractionListener {
        void onAdClick();

        void onDownloadClick();

        void onAdClose();
    }

    TapBannerAd(Context context, AdRequest request) {
        this.request = request;
        // Unlike the real SDK, which shows the ad content it fetched, this stub builds the banner
        // locally from two text views: one naming the space id, and one "close" control.
        view = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setText("ad for " + request.spaceId);
        close = new TextView(context);
        close.setText("close");
        view.addView(text);
        view.addView(close);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo(request);
    }

    static Map<String, Object> mediaExtraInfo(AdRequest request) {
        Map<String, Object> info = new HashMap<>();
        info.put("space_id", request.spaceId);
        // The bid: 1.00 to 9.99, from the space id.
        info.put("price", (100 + request.spaceId % 900) / 100.0);
        return info;
    }

    public void setBannerInteractionListener(BannerInteractionListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
        view.setOnClickListener(null);
        close.setOnClickListener(null);
    }
}
