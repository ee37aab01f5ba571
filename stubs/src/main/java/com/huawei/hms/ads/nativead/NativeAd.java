// Stand-in for the Huawei ads SDK: a loaded native ad, built from its ad id: a video ad where the id contains "video",
// else an image ad.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AppInfo;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;

public class NativeAd {
    private final String adId;
    private final VideoOperator videoOperator;
    AdListener adListener;
    private boolean impressed;

    NativeAd(String adId, AdListener adListener) {
        this.adId = adId;
        this.adListener = adListener;
        this.videoOperator = new VideoOperator(adId.contains("video"));
    }

    public String getPrice() {
        return "0";
    }

    public VideoOperator getVideoOperator() {
        return videoOperator;
    }

    /**
     * Ignored here; the real SDK uses it for video playback.
     */
    public void setVideoConfiguration(VideoConfiguration configuration) {
    }

    public int getInteractionType() {
        return 0;
    }

    public String getAbilityDetailInfo() {
        return "";
    }

    public String getPromoteInfo() {
        return "";
    }

    /**
     * Made from the ad id here, not from the promoted app as in the real SDK.
     */
    public AppInfo getAppInfo() {
        return new AppInfo("app for " + adId, "developer of " + adId, "1.0", "app." + adId);
    }

    void impression() {
        if (adListener != null && !impressed) {
            impressed = true;
            adListener.onAdImpression();
            videoOperator.play();
        }
    }

    void click() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public void destroy() {
        adListener = null;
        videoOperator.setVideoLifecycleListener(null);
    }
}
