// Stand-in for the Tap ads SDK: a loaded splash; its view acts as the skip button, a full-screen show ends by time-over.
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public class TapSplashAd {
    final AdRequest request;
    private AdInteractionListener listener;
    private boolean disposed;

    public interface AdInteractionListener {
        void onAdSkip();

        void onAdTimeOver();
    }

    TapSplashAd(AdRequest request) {
        this.request = request;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return TapBannerAd.mediaExtraInfo(request);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("ad for " + request.spaceId);
        view.setOnClickListener(v -> {
            if (!disposed && listener != null) {
                listener.onAdSkip();
            }
        });
        return view;
    }

    public void show(Activity activity) {
        if (disposed || listener == null) {
            return;
        }
        AdInteractionListener l = listener;
        // Time-over is posted at once with no countdown and nothing shown, unlike the Tap SDK's
        // timed splash.
        TapAdNative.post(l::onAdTimeOver);
    }

    public void dispose() {
        disposed = true;
    }
}
