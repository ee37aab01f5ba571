// Stand-in for the Xiaomi ads SDK: a native ad for a position id, a video ad unless the id contains "image";
// a load answers on the main looper, an empty id fails.
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zeus.gmc.sdk.mobileads.columbus.common.GetappsAppInfo;

import java.util.List;

public class NativeAd {
    private final String positionId;
    private final VideoController videoController = new VideoController();
    private AdListener listener;
    private String bid;
    private boolean loaded;
    private boolean destroyed;
    private List<View> clickViews;

    public NativeAd(Context context, String positionId) {
        this.positionId = positionId;
    }

    public void setAdEventListener(AdListener listener) {
        this.listener = listener;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(positionId)) {
                listener.onAdError(new NativeAdError(-1, "position id is empty"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public String getAdIconUrl() {
        return "https://example.com/icon/" + positionId + ".png";
    }

    public String getAdTitle() {
        return "ad for " + positionId;
    }

    /** Tells a bid ad (set through setBid) from a plain one. */
    public String getAdBody() {
        return (bid != null ? "bid ad " : "ad ") + "description for " + positionId;
    }

    public String getAdCallToAction() {
        // The call to action is fixed in this stub, while the Xiaomi SDK gives the served ad's own
        // text.
        return "Install";
    }

    public String getAdChoiceImageUrl() {
        return "https://example.com/adchoice.png";
    }

    public String getAdCoverImageUrl() {
        return "https://example.com/cover/" + positionId + ".jpg";
    }

    public double getAdStarRating() {
        // The rating is fixed in this stub, while the Xiaomi SDK reports the served ad's own
        // rating.
        return 4.5;
    }

    public boolean isVideoAd() {
        return !positionId.contains("image");
    }

    public GetappsAppInfo getGetappsAppInfo() {
        return new GetappsAppInfo(positionId);
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * The ad view argument is ignored in this stub, and the impression is posted at once rather
     * than when the view is shown.
     */
    public void registerViewForInteraction(View view, List<View> clickViews) {
        this.clickViews = clickViews;
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (!destroyed) {
                    listener.onAdClicked(this);
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                listener.onLoggingImpression(this);
            }
        });
    }

    public void unregisterView() {
        if (clickViews != null) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(null);
            }
            clickViews = null;
        }
    }

    public void destroy() {
        destroyed = true;
        unregisterView();
        videoController.setVideoLifecycleCallbacks(null);
    }
}
