// Stand-in for the mediation host SDK: the base of native ads. The host sets mEventListener and mDownloadListener, and reads the assets.
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;
import java.util.Map;

public class CustomNativeAd extends BaseAd {
    /** The host's view of a native ad's events. */
    public interface EventListener {
        void onAdClicked();

        void onAdImpressed();

        void onAdVideoStart();

        void onAdVideoEnd();

        void onAdVideoPause();

        void onAdVideoError(String errorCode, String errorMsg);

        void onAdDislikeButtonClick();
    }

    public EventListener mEventListener;
    protected String mAdSourceType;
    protected Object mDownloadListener;

    private String title;
    private String descriptionText;
    private String iconImageUrl;
    private String mainImageUrl;
    private String callToActionText;
    private String adChoiceIconUrl;
    private double starRating;
    private List<String> imageUrlList;
    private String videoUrl;
    private ATAdAppInfo adAppInfo;
    private double appPrice;
    private Map<String, Object> networkInfoMap;
    private int mainImageWidth;
    private int mainImageHeight;
    private String domain;
    private String warning;
    private String adFrom;
    private int nativeInteractionType;

    public final void setTitle(String title) { this.title = title; }
    public final String getTitle() { return title; }
    public final void setDescriptionText(String descriptionText) { this.descriptionText = descriptionText; }
    public final String getDescriptionText() { return descriptionText; }
    public final void setIconImageUrl(String iconImageUrl) { this.iconImageUrl = iconImageUrl; }
    public final String getIconImageUrl() { return iconImageUrl; }
    public final void setMainImageUrl(String mainImageUrl) { this.mainImageUrl = mainImageUrl; }
    public final String getMainImageUrl() { return mainImageUrl; }
    public final void setCallToActionText(String callToActionText) { this.callToActionText = callToActionText; }
    public final String getCallToActionText() { return callToActionText; }
    public final void setAdChoiceIconUrl(String adChoiceIconUrl) { this.adChoiceIconUrl = adChoiceIconUrl; }
    public final String getAdChoiceIconUrl() { return adChoiceIconUrl; }
    public final void setStarRating(double starRating) { this.starRating = starRating; }
    public final double getStarRating() { return starRating; }
    public final void setImageUrlList(List<String> imageUrlList) { this.imageUrlList = imageUrlList; }
    public final void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public final String getVideoUrl() { return videoUrl; }
    public final void setAdAppInfo(ATAdAppInfo adAppInfo) { this.adAppInfo = adAppInfo; }
    public final ATAdAppInfo getAdAppInfo() { return adAppInfo; }
    public final void setAppPrice(double appPrice) { this.appPrice = appPrice; }
    public final double getAppPrice() { return appPrice; }
    public final void setNetworkInfoMap(Map<String, Object> networkInfoMap) { this.networkInfoMap = networkInfoMap; }
    public final void setMainImageWidth(int mainImageWidth) { this.mainImageWidth = mainImageWidth; }
    public final int getMainImageWidth() { return mainImageWidth; }
    public final void setMainImageHeight(int mainImageHeight) { this.mainImageHeight = mainImageHeight; }
    public final void setDomain(String domain) { this.domain = domain; }
    public final void setWarning(String warning) { this.warning = warning; }
    public final void setAdFrom(String adFrom) { this.adFrom = adFrom; }
    public final String getAdFrom() { return adFrom; }
    public final void setNativeInteractionType(int nativeInteractionType) { this.nativeInteractionType = nativeInteractionType; }
    public final int getNativeInteractionType() { return nativeInteractionType; }
    public final String getAdType() { return mAdSourceType; }

    public void notifyAdClicked() {
        if (mEventListener != null) mEventListener.onAdClicked();
    }

    public void notifyAdImpression() {
        if (mEventListener != null) mEventListener.onAdImpressed();
    }

    public void notifyAdVideoStart() {
        if (mEventListener != null) mEventListener.onAdVideoStart();
    }

    public void notifyAdVideoEnd() {
        if (mEventListener != null) mEventListener.onAdVideoEnd();
    }

    public void notifyAdVideoPause() {
        if (mEventListener != null) mEventListener.onAdVideoPause();
    }

    public void notifyAdVideoError(String errorCode, String errorMsg) {
        if (mEventListener != null) mEventListener.onAdVideoError(errorCode, errorMsg);
    }

    public void notifyAdDislikeClick() {
        if (mEventListener != null) mEventListener.onAdDislikeButtonClick();
    }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... object) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void resumeVideo() {
    }

    public void pauseVideo() {
    }

    public void setVideoMute(boolean isMute) {
    }

    public double getVideoDuration() {
        return 0;
    }

    public boolean supportSetPermissionClickViewList() {
        return false;
    }

    public boolean supportSetPrivacyClickViewList() {
        return false;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public View getAdIconView() {
        return null;
    }
}
