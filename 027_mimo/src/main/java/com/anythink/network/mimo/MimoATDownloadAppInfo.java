/*
 * Captures the download-app details from a Mimo NativeAdData once, in the constructor, and serves
 * them through the ATAdAppInfo getters. Package name, size and download count are not read from
 * the SDK data; they return an empty string or 0 instead.
 */
package com.anythink.network.mimo;

import com.anythink.core.api.ATAdAppInfo;
import com.miui.zeus.mimo.sdk.NativeAdData;

public class MimoATDownloadAppInfo extends ATAdAppInfo {

    public String publisher ;
    public String appVersion ;
    public String appPrivacyLink ;
    public String apppermissionLink;
    public String appName;

    /**
     * Each getter is called once here, so the adapter keeps the values present at wrap time.
     */
    public MimoATDownloadAppInfo(NativeAdData nativeAdData) {
        publisher = nativeAdData.getAppDeveloper();
        appVersion = nativeAdData.getAppVersion();
        appPrivacyLink = nativeAdData.getAppPrivacy();
        apppermissionLink = nativeAdData.getAppPermission();
        appName = nativeAdData.getAppName();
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
    public String getAppPrivacyUrl() {
        return appPrivacyLink;
    }

    @Override
    public String getAppPermissonUrl() {
        return apppermissionLink;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppPackageName(){
        return "";
    }

    @Override
    public long getAppSize() {
        return 0;
    }

    @Override
    public String getAppDownloadCount() {
        return "";
    }
}
