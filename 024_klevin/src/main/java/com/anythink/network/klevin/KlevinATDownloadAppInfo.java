/*
 * Turns the SDK's ComplianceInfo into the ATAdAppInfo form. The publisher, version, privacy link
 * and permission link are copied at construction. The app name, package and download count come
 * back as empty strings, and the size comes back as 0.
 */
package com.anythink.network.klevin;

import com.anythink.core.api.ATAdAppInfo;
import com.tencent.klevin.ComplianceInfo;

public class KlevinATDownloadAppInfo extends ATAdAppInfo {

    public String publisher;
    public String appVersion;
    public String appPrivacyLink;
    public String apppermissionLink;

    /**
     * complianceInfo must not be null. Its four values are read once here, and the getters return
     * those stored values.
     */
    public KlevinATDownloadAppInfo(ComplianceInfo complianceInfo) {
        publisher = complianceInfo.getDeveloperName();
        appVersion = complianceInfo.getAppVersion();
        appPrivacyLink = complianceInfo.getPrivacyUrl();
        apppermissionLink = complianceInfo.getPermissionUrl();
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getPublisher() {
        return publisher;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getAppPackageName() {
        return "";
    }

    @Override
    public String getAppPrivacyUrl() {
        return appPrivacyLink;
    }

    @Override
    public String getAppPermissonUrl() {
        return apppermissionLink;
    }

    @Override
    public String getAppDownloadCount() {
        return "";
    }

    @Override
    public long getAppSize() {
        return 0;
    }
}
