// Stand-in for the Klevin ads SDK: the compliance details of a download ad's app.
package com.tencent.klevin;

public class ComplianceInfo {
    private final String appName;

    public ComplianceInfo(String appName) {
        this.appName = appName;
    }

    public String getDeveloperName() {
        return "developer of " + appName;
    }

    public String getAppVersion() {
        return "1.0";
    }

    public String getPrivacyUrl() {
        return "privacy of " + appName;
    }

    public String getPermissionUrl() {
        return "permissions of " + appName;
    }
}
