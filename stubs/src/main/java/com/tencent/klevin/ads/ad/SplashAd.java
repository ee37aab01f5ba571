// Stand-in for the Klevin ads SDK: a splash ad whose view reports shown once attached, a click,
// its skip button, and closed a second after it is shown.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;

public class SplashAd {
    private final SplashAdRequest request;
    private boolean shown;
    private boolean ended;
    private SplashAdListener listener;

    private SplashAd(SplashAdRequest request) {
        this.request = request;
    }

    public static void load(final SplashAdRequest request, final SplashAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // In this stub the time-out fails the load only when it is 0 or less, and no request
            // is made.
            if (request.timeOut <= 0) {
                listener.onTimeOut();
            } else if (request.posId <= 0) {
                listener.onAdLoadError(1, "invalid pos id " + request.posId);
            } else {
                listener.onAdLoaded(new SplashAd(request));
            }
        });
    }

    public boolean isValid() {
        return !shown && !ended;
    }

    public void registerAdInteractionListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        LinearLayout view = new LinearLayout(KlevinManager.getContext());
        TextView title = new TextView(view.getContext());
        title.setText("ad for " + request.posId + " at " + request.width + "x" + request.height);
        TextView skip = new TextView(view.getContext());
        skip.setText("skip");
        view.addView(title);
        view.addView(skip);
        view.setOnClickListener(v -> {
            if (!ended && listener != null) {
                listener.onAdClick();
            }
        });
        skip.setOnClickListener(v -> end(true));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (ended || shown || listener == null) {
                    return;
                }
                shown = true;
                listener.onAdShow();
                // The close comes a fixed second after the view is attached, not after the ad's
                // own display time.
                new Handler(Looper.getMainLooper()).postDelayed(() -> end(false), 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdClosed();
        }
    }

    public void destroy() {
        ended = true;
    }

    public interface SplashAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onTimeOut();

        void onAdLoaded(SplashAd ad);
    }

    public interface SplashAdListener {
        void onAdShow();

        void onAdSkip();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);

        void onAdDetailClosed(int type);
    }
}
