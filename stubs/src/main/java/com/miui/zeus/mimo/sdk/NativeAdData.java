// Stand-in for the Mimo ads SDK: the assets of a self-rendered native ad, built from its unit id.
package com.miui.zeus.mimo.sdk;

import java.util.Collections;
import java.util.List;

public class NativeAdData {
    private final String unitId;
    private final int adStyle;
    private final String videoUrl;
    private final int adType;

    public NativeAdData(String unitId, int adStyle, String videoUrl, int adType) {
        this.unitId = unitId;
        this.adStyle = adStyle;
        this.videoUrl = videoUrl;
        this.adType = adType;
    }

    public String getTitle() {
        return "ad for " + unitId;
    }

    public String getDesc() {
        return "description of " + unitId;
    }

    public String getIconUrl() {
        return "icon of " + unitId;
    }

    public String getButtonText() {
        return "open";
    }

    public List<String> getImageList() {
        return Collections.singletonList("image of " + unitId);
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getAdType() {
        return adType;
    }

    public String getAppDeveloper() {
        return "developer of " + unitId;
    }

    /**
     * The same fixed version for every unit, where the real data gives the version of the
     * advertised app.
     */
    public String getAppVersion() {
        return "1.0";
    }

    public String getAppPrivacy() {
        return "privacy of " + unitId;
    }

    public String getAppPermission() {
        return "permissions of " + unitId;
    }

    public String getAppName() {
        return "app of " + unitId;
    }
}
