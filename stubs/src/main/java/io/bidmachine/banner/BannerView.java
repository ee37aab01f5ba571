// Stand-in for the BidMachine ads SDK: a banner view. A load answers on the main looper, sizing the view to the
// requested banner; a blank placement fails. Once on screen it reports its impression, and a click on it reports a
// click, until it is destroyed.
package io.bidmachine.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.bidmachine.utils.BMError;

public class BannerView extends View {
    private BannerListener listener;
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(BannerRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.placementId == null || request.placementId.trim().isEmpty()) {
                listener.onAdLoadFailed(this, new BMError(103, "placement id is blank"));
                return;
            }
            String[] size = request.size.name().substring(5).split("x");
            setMinimumWidth(Integer.parseInt(size[0]));
            setMinimumHeight(Integer.parseInt(size[1]));
            setContentDescription("ad for " + request.placementId);
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onAdImpression(this);
        }
    }

    public boolean canShow() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
