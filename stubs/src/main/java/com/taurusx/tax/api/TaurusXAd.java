// Stand-in for the TaurusX ads SDK: what its ad classes share (unit id, listener, a load answered on the main looper,
// a full-screen show).
package com.taurusx.tax.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

abstract class TaurusXAd<L> {
    final Handler main = new Handler(Looper.getMainLooper());
    Context context;
    String adUnitId;
    String payload = "";
    L listener;
    boolean ready;
    boolean destroyed;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Answers the load: an empty unit id fails, anything else loads an ad for it. */
    void load(String payload) {
        this.payload = payload;
        main.post(() -> {
            if (listener == null || destroyed) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                failed(listener, new TaurusXAdError(1001, "ad unit id is empty"));
                return;
            }
            ready = true;
            loaded(listener);
        });
    }

    /**
     * Shows the full-screen ad once, with a clickable view on the Activity it was made with, and
     * closes it a second later; an ad not ready fails, a destroyed one does nothing.
     */
    void show() {
        main.post(() -> {
            if (listener == null || destroyed) {
                return;
            }
            if (!ready) {
                showFailed(listener, new TaurusXAdError(2001, "ad is not ready"));
                return;
            }
            ready = false;
            View clickView = new View(context);
            clickView.setOnClickListener(v -> {
                if (listener != null && !destroyed) {
                    clicked(listener);
                }
            });
            if (context instanceof Activity) {
                ((Activity) context).addContentView(clickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            shown(listener);
            main.postDelayed(() -> {
                if (clickView.getParent() != null) {
                    ((ViewGroup) clickView.getParent()).removeView(clickView);
                }
                if (listener != null && !destroyed) {
                    closed(listener);
                }
            }, 1000);
        });
    }

    String describe() {
        return "ad for " + adUnitId + (TextUtils.isEmpty(payload) ? "" : " won with " + payload);
    }

    abstract void loaded(L listener);

    abstract void failed(L listener, TaurusXAdError error);

    void showFailed(L listener, TaurusXAdError error) {
    }

    void shown(L listener) {
    }

    void clicked(L listener) {
    }

    void closed(L listener) {
    }
}
