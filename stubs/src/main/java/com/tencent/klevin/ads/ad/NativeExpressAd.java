// Stand-in for the Klevin ads SDK: a template ad that renders its own view, with a close button.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAd {
    private final long posId;
    private boolean destroyed;
    private AdInteractionListener listener;

    private NativeExpressAd(long posId) {
        this.posId = posId;
    }

    /**
     * This stub makes adCount ads locally, with no server request; only a pos id of 0 or less
     * fails.
     */
    public static void load(final NativeExpressAdRequest request, final NativeExpressAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.posId <= 0) {
                listener.onAdLoadError(1, "invalid pos id " + request.posId);
                return;
            }
            List<NativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < request.adCount; i++) {
                ads.add(new NativeExpressAd(request.posId));
            }
            listener.onAdLoaded(ads);
        });
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Renders at the size; the view reports the impression once shown, clicks, and the close button. */
    public void render(final AdSize size) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (size.widthDp <= 0) {
                listener.onRenderFailed(2, "no width to render at");
                return;
            }
            // This stub renders a plain layout naming the pos id and width; the height of the size
            // is not used.
            LinearLayout view = new LinearLayout(KlevinManager.getContext());
            TextView title = new TextView(view.getContext());
            title.setText("ad for " + posId + " at " + size.widthDp + "dp");
            TextView close = new TextView(view.getContext());
            close.setText("x");
            view.addView(title);
            view.addView(close);
            view.setOnClickListener(v -> {
                if (!destroyed) {
                    listener.onAdClick();
                }
            });
            close.setOnClickListener(v -> {
                if (!destroyed) {
                    listener.onAdClose();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!destroyed) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onRenderSuccess(view);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public interface NativeExpressAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onAdLoaded(List<NativeExpressAd> ads);
    }

    public interface AdInteractionListener {
        void onRenderSuccess(View view);

        void onRenderFailed(int code, String msg);

        void onAdShow();

        void onAdClick();

        void onAdClose();
    }
}
