// Stand-in for the Huawei ads SDK: the app that an ad promotes.
package com.huawei.hms.ads;

public class AppInfo {
    private final String appName;
    private final String developerName;
    private final String versionName;
    private final String pkgName;

    public AppInfo(String appName, String developerName, String versionName, String pkgName) {
        this.appName = appName;
        this.developerName = developerName;
        this.versionName = versionName;
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
