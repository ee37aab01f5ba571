// Stand-in for the Klevin ads SDK: an interstitial ad; a show starts the SDK's own page (an Activity, from
// the context given at init) whose clickable view reports clicks, and reports shown, then a second later
// closed, which ends the page.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.klevin.KlevinManager;

public class InterstitialAd {
    private static InterstitialAd showing;
    private boolean shown;
    private InterstitialAdListener listener;
    private Activity page;

    /**
     * This stub answers at once with an ad made locally, where the SDK requests one from its
     * server; only a pos id of 0 or less fails.
     */
    public static void load(final InterstitialAdRequest request, final InterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.posId <= 0) {
                listener.onAdLoadError(1, "invalid pos id " + request.posId);
            } else {
                listener.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public boolean isValid() {
        return !shown;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        showing = this;
        Context context = KlevinManager.getContext();
        if (context != null) {
            context.startActivity(new Intent(context, Page.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        // The close here comes a fixed second after show, not when the user closes the ad.
        handler.postDelayed(() -> {
            showing = null;
            if (page != null) {
                page.finish();
            }
            if (listener != null) {
                listener.onAdClosed();
            }
        }, 1000);
    }

    /** The SDK's page: a clickable view for the ad being shown. */
    static class Page extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            InterstitialAd ad = showing;
            if (ad == null) {
                finish();
                return;
            }
            ad.page = this;
            View view = new View(this);
            view.setOnClickListener(v -> {
                if (ad.listener != null) {
                    ad.listener.onAdClick();
                }
            });
            setContentView(view);
        }
    }

    public interface InterstitialAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onAdLoaded(InterstitialAd ad);
    }

    public interface InterstitialAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);

        void onAdDetailClosed(int type);
    }
}
