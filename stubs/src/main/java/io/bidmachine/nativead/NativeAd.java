// Stand-in for the BidMachine ads SDK: a native ad. A load answers on the main looper with assets built from the
// placement (and the bid payload, if any); a blank placement fails. A registered view reports its impression, and
// its clickable views report clicks, until the ad is destroyed.
package io.bidmachine.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Set;

import io.bidmachine.utils.BMError;

public class NativeAd {
    private NativeListener listener;
    private NativeRequest request;
    private boolean destroyed;

    public NativeAd(Context context) {
    }

    public NativeAd setListener(NativeListener listener) {
        this.listener = listener;
        return this;
    }

    public void load(NativeRequest request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.placementId == null || request.placementId.trim().isEmpty()) {
                listener.onAdLoadFailed(this, new BMError(103, "placement id is blank"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public String getTitle() {
        return "ad for " + request.placementId;
    }

    public String getDescription() {
        return request.bidPayload == null ? "plain request" : "bid payload " + request.bidPayload;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getIconUrl() {
        return "icon for " + request.placementId;
    }

    public String getMainImageUrl() {
        return "image for " + request.placementId;
    }

    public void registerView(View view, Set<View> clickableViews) {
        if (destroyed) {
            return;
        }
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (!destroyed) {
                    listener.onAdClicked(this);
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdImpression(this));
    }

    public void destroy() {
        destroyed = true;
    }
}
