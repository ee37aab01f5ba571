package com.anythink.network.xiaomi;

import com.anythink.core.api.ATAdAppInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.GetappsAppInfo;

/**
 * Exposes the Xiaomi download-app data as app info. Privacy, permission, size and download count
 * are not in that data and stay empty or 0.
 */
public class XMATAppInfo extends ATAdAppInfo {

    private final GetappsAppInfo appInfo;

    public XMATAppInfo(GetappsAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public String getPublisher() {
        return appInfo.getPublisher();
    }

    @Override
    public String getAppVersion() {
        return appInfo.getVersionName();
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
        return appInfo.getAppName();
    }

    @Override
    public String getAppPackageName() {
        return appInfo.getPackageName();
    }
}
