// Stand-in for the Smaato ads SDK: a loaded rewarded ad; a show, once, starts the SDK's own page (an
// Activity, from the context given at init) whose clickable view reports clicks, and reports started,
// then a second later reward and closed, which ends the page.
package com.smaato.sdk.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.smaato.sdk.core.SmaatoSdk;

public class RewardedInterstitialAd {
    private static RewardedInterstitialAd showing;
    private final String adSpaceId;
    private final String payload;
    private final EventListener listener;
    private boolean shown;
    private Activity page;

    RewardedInterstitialAd(String adSpaceId, String payload, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.payload = payload;
        this.listener = listener;
    }

    public void showAd() {
        if (shown) {
            return;
        }
        shown = true;
        showing = this;
        Context context = SmaatoSdk.getContext();
        if (context != null) {
            context.startActivity(new Intent(context, Page.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdStarted(RewardedInterstitialAd.this);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showing = null;
                if (page != null) {
                    page.finish();
                }
                listener.onAdReward(RewardedInterstitialAd.this);
                listener.onAdClosed(RewardedInterstitialAd.this);
            }
        }, 1000);
    }

    @Override
    public String toString() {
        return "RewardedInterstitialAd{" + adSpaceId + ", payload=" + payload + "}";
    }

    /** The SDK's page: a clickable view for the ad being shown. */
    static class Page extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final RewardedInterstitialAd ad = showing;
            if (ad == null) {
                finish();
                return;
            }
            ad.page = this;
            View view = new View(this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.listener.onAdClicked(ad);
                }
            });
            setContentView(view);
        }
    }
}
