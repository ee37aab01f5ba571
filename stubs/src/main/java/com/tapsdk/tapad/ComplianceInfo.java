// Stand-in for the Tap ads SDK: the app data of a feed ad.
package com.tapsdk.tapad;

public class ComplianceInfo {
    private final String appName;

    ComplianceInfo(String appName) {
        this.appName = appName;
    }

    public String getDeveloperName() {
        return "developer of " + appName;
    }

    public String getAppVersion() {
        return "1.0";
    }

    public String getAppName() {
        return appName;
    }
}
