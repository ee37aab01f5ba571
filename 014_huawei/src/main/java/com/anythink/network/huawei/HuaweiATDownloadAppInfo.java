/*
 * Adapts the Huawei SDK's AppInfo to the mediation layer's ATAdAppInfo by copying the app name,
 * developer, version and package name once, at construction.
 */
package com.anythink.network.huawei;

import com.anythink.core.api.ATAdAppInfo;
import com.huawei.hms.ads.AppInfo;

public class HuaweiATDownloadAppInfo extends ATAdAppInfo {
    /**
     * The fields start empty, so a null AppInfo makes every string getter return "" rather than
     * null.
     */
    String appName = "";
    String developerName = "";
    String versionName = "";
    String pkgName = "";

    public HuaweiATDownloadAppInfo(AppInfo appInfo) {
        if (appInfo != null) {
            this.appName = appInfo.getAppName();
            this.developerName = appInfo.getDeveloperName();
            this.versionName = appInfo.getVersionName();
            this.pkgName = appInfo.getPkgName();
        }
    }

    @Override
    public String getPublisher() {
        return developerName;
    }

    @Override
    public String getAppVersion() {
        return versionName;
    }

    @Override
    public String getAppPrivacyUrl() {
        // The privacy URL, permission URL, size and download count are not read from AppInfo, so
        // they report empty or zero.
        return "";
    }

    @Override
    public String getAppPermissonUrl() {
        return "";
    }

    @Override
    public long getAppSize() {
        return 0;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppPackageName() {
        return pkgName;
    }

    @Override
    public String getDownloadCount() {
        return "";
    }
}
