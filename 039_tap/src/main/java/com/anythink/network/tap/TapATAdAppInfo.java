/*
 * Adapts the Tap SDK's compliance info to the ATAdAppInfo shape. Publisher, version and app name
 * are read from it, and each falls back to an empty string when it is null. The privacy URL,
 * permission URL, package name and download count are always empty, and the size is always 0.
 */
package com.anythink.network.tap;

import com.anythink.core.api.ATAdAppInfo;
import com.tapsdk.tapad.ComplianceInfo;

public class TapATAdAppInfo extends ATAdAppInfo {

    private final ComplianceInfo complianceInfo;

    public TapATAdAppInfo(ComplianceInfo complianceInfo) {
        this.complianceInfo = complianceInfo;
    }

    @Override
    public String getPublisher() {
        return complianceInfo != null ? complianceInfo.getDeveloperName() : "";
    }

    @Override
    public String getAppVersion() {
        return complianceInfo != null ? complianceInfo.getAppVersion() : "";
    }

    @Override
    public String getAppPrivacyUrl() {
        return "";
    }

    @Override
    public String getAppPermissonUrl() {
        return "";
    }

    @Override
    public long getAppSize() {
        return 0L;
    }

    @Override
    public String getAppName() {
        return complianceInfo != null ? complianceInfo.getAppName() : "";
    }

    @Override
    public String getAppPackageName() {
        return "";
    }

    @Override
    public String getAppDownloadCount() {
        return "";
    }

}
