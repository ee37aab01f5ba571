// Stand-in for the mediation host SDK: the download-app information of a native ad.
package com.anythink.core.api;

public abstract class ATAdAppInfo {
    public abstract String getPublisher();

    public abstract String getAppVersion();

    public abstract String getAppPrivacyUrl();

    public abstract String getAppPermissonUrl();

    public abstract long getAppSize();

    public abstract String getAppName();

    public abstract String getAppPackageName();

    public String getDownloadCount() {
        return "";
    }

    public String getAppDownloadCount() {
        return "";
    }
}
