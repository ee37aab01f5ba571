// Stand-in for the Xiaomi ads SDK: the app data of a native download ad.
package com.zeus.gmc.sdk.mobileads.columbus.common;

public class GetappsAppInfo {
    private final String positionId;

    public GetappsAppInfo(String positionId) {
        this.positionId = positionId;
    }

    public String getAppName() {
        return "app for " + positionId;
    }

    public String getPublisher() {
        return "publisher of app for " + positionId;
    }

    public String getVersionName() {
        return "1.0";
    }

    public String getPackageName() {
        return "com.example." + positionId.replaceAll("\\W", "_");
    }
}
