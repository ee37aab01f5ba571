// Stand-in for the Smaato ads SDK: renders a native ad's texts into its views and reports impression and clicks.
package com.smaato.sdk.nativead;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer {
    private final NativeAd ad;
    private final NativeAdAssets assets;
    private final NativeAd.Listener listener;
    private final List<View> clickViews = new ArrayList<>();
    private boolean destroyed;

    NativeAdRenderer(NativeAd ad, NativeAdAssets assets, NativeAd.Listener listener) {
        this.ad = ad;
        this.assets = assets;
        this.listener = listener;
    }

    public NativeAdAssets getAssets() {
        return assets;
    }

    public void renderInView(NativeAdView view) {
        setText(view.titleView(), assets.title());
        setText(view.textView(), assets.text());
        setText(view.ctaView(), assets.cta());
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void registerForImpression(View view) {
        // The impression is posted at once, whatever the view's visibility, unlike the Smaato SDK,
        // which waits until the ad is actually seen.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdImpressed(ad);
                }
            }
        });
    }

    public void registerForClicks(List<View> views) {
        for (View view : views) {
            clickViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onAdClicked(ad);
                }
            });
        }
    }

    public void onDestroyView() {
        destroyed = true;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
    }
}
