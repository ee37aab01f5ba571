// Stand-in for the Tap ads SDK: a loaded feed ad with assets built from the request; registered views report show and clicks.
// Each feed ad promotes an app (its compliance info), so a click on a click view also runs the app's download:
// start, progress, complete and installed, on the main looper.
package com.tapsdk.tapad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.model.entities.ImageInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TapFeedAd {
    final AdRequest request;
    private final int imageMode;
    private final View adView;
    private TapAppDownloadListener downloadListener;

    public interface AdInteractionListener {
        void onAdShow(TapFeedAd ad);

        void onAdClicked(View view, TapFeedAd ad);

        void onAdCreativeClick(View view, TapFeedAd ad);
    }

    /** imageMode: 1 image, 2 video. */
    public TapFeedAd(Context context, AdRequest request, int imageMode) {
        this.request = request;
        this.imageMode = imageMode;
        adView = new View(context);
    }

    /**
     * Icon and image URLs are built from the space id here, not taken from a served creative as in
     * the Tap SDK.
     */
    public String getIconUrl() {
        return "https://example.com/icon/" + request.spaceId + ".png";
    }

    public String getTitle() {
        return "ad for " + request.spaceId;
    }

    public String getDescription() {
        return "description of the " + (imageMode == 1 ? "image" : "video") + " ad for " + request.spaceId;
    }

    public double getScore() {
        return 4.5;
    }

    public int getImageMode() {
        return imageMode;
    }

    public List<ImageInfo> getImageInfoList() {
        return Collections.singletonList(new ImageInfo("https://example.com/image/" + request.spaceId + ".jpg"));
    }

    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo("app for " + request.spaceId);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return TapBannerAd.mediaExtraInfo(request);
    }

    public void setDownloadListener(TapAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> privacyViews, List<View> permissionViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                download();
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        TapAdNative.post(() -> listener.onAdShow(this));
    }

    private void download() {
        TapAppDownloadListener l = downloadListener;
        if (l != null) {
            TapAdNative.post(l::onDownloadStart);
            TapAdNative.post(() -> l.onUpdateDownloadProgress(50));
            TapAdNative.post(l::onDownloadComplete);
            TapAdNative.post(l::onInstalled);
        }
    }

    public View getAdView() {
        return adView;
    }
}
