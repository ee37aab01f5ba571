/*
 * Wraps a loaded Huawei NativeAd as an express native ad whose view the Huawei SDK draws.
 * Construction reads the ad's price, picks a video or image source type, forwards video start and
 * end events, and publishes extras and download-app details. getAdMediaView lazily builds one
 * NativeView bound to the ad and routes its feedback to dislike notifications. destroy then
 * detaches and releases that view, the ad and the stored context.
 */
package com.anythink.network.huawei;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.huawei.hms.ads.AdFeedbackListener;
import com.huawei.hms.ads.AppInfo;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;

import java.util.HashMap;
import java.util.Map;

public class HuaweiATExpressAd extends CustomNativeAd {

    Context context;
    NativeAd nativeAd;
    NativeView nativeView;
    AppInfo appInfo;

    public HuaweiATExpressAd(Context context, final NativeAd nativeAd) {
        // Keeps the application context so the ad does not hold on to an Activity. This context is
        // only used to build the NativeView.
        this.context = context.getApplicationContext();
        this.nativeAd = nativeAd;

        try {
            // The price string is parsed as a double, so "2.35" gives 2.35. A null or non-numeric
            // price throws, the exception is swallowed, and the app price stays unset.
            setAppPrice(Double.parseDouble(this.nativeAd.getPrice()));
        } catch (Exception e) {
        }

        VideoOperator videoOperator = nativeAd.getVideoOperator();
        if (videoOperator.hasVideo()) {
            //设置视频自动播放的网络类型
            VideoConfiguration config = new VideoConfiguration.Builder()
                    .setAutoPlayNetwork(1).build();
            this.nativeAd.setVideoConfiguration(config);

            // "1" marks a video ad and "2" marks an image ad.
            mAdSourceType = "1";

            // Only start and end are passed on to the mediation layer; play, pause and mute are
            // ignored.
            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public void onVideoStart() {
                    notifyAdVideoStart();
                }

                @Override
                public void onVideoPlay() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoEnd() {
                    notifyAdVideoEnd();
                }

                @Override
                public void onVideoMute(boolean isMute) {
                }
            });
        } else {
            mAdSourceType = "2";
        }

        Map<String, Object> extras = new HashMap<>();
        // Raw SDK values are exposed under fixed keys, and appInfo is stored even when it is null.
        extras.put("interactionType", this.nativeAd.getInteractionType());

        extras.put("abilityDetailInfo", this.nativeAd.getAbilityDetailInfo());
        extras.put("promoteInfo", this.nativeAd.getPromoteInfo());
        this.appInfo = this.nativeAd.getAppInfo();
        extras.put("appInfo", this.appInfo);

        setNetworkInfoMap(extras);
        // Download details are attached only when the app info has a name, a developer or a
        // version. A package name alone is not enough.
        if (this.appInfo != null && (!TextUtils.isEmpty(this.appInfo.getAppName()) || !TextUtils.isEmpty(this.appInfo.getDeveloperName()) || !TextUtils.isEmpty(this.appInfo.getVersionName()))) {
            setAdAppInfo(new HuaweiATDownloadAppInfo(this.appInfo));
        }
    }

    /**
     * Repeats the constructor's setup for another NativeAd, replacing the ad, price, source type,
     * extras and app info. It keeps the current context and any NativeView already built.
     */
    private void bindNativeAd(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;

        try {
            setAppPrice(Double.parseDouble(this.nativeAd.getPrice()));
        } catch (Exception e) {
        }

        VideoOperator videoOperator = nativeAd.getVideoOperator();
        if (videoOperator.hasVideo()) {
            //设置视频自动播放的网络类型
            VideoConfiguration config = new VideoConfiguration.Builder()
                    .setAutoPlayNetwork(1).build();
            this.nativeAd.setVideoConfiguration(config);

            mAdSourceType = "1";

            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public void onVideoStart() {
                    notifyAdVideoStart();
                }

                @Override
                public void onVideoPlay() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoEnd() {
                    notifyAdVideoEnd();
                }

                @Override
                public void onVideoMute(boolean isMute) {
                }
            });
        } else {
            mAdSourceType = "2";
        }

        Map<String, Object> extras = new HashMap<>();
        extras.put("interactionType", this.nativeAd.getInteractionType());

        extras.put("abilityDetailInfo", this.nativeAd.getAbilityDetailInfo());
        extras.put("promoteInfo", this.nativeAd.getPromoteInfo());
        this.appInfo = this.nativeAd.getAppInfo();
        extras.put("appInfo", this.appInfo);

        setNetworkInfoMap(extras);
        if (this.appInfo != null && (!TextUtils.isEmpty(this.appInfo.getAppName()) || !TextUtils.isEmpty(this.appInfo.getDeveloperName()) || !TextUtils.isEmpty(this.appInfo.getVersionName()))) {
            setAdAppInfo(new HuaweiATDownloadAppInfo(this.appInfo));
        }
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... object) {
        // The view is built on the first call and cached, so every later call returns the same
        // view until destroy. The arguments are not used.
        if (null == nativeView) {
            nativeView = new NativeView(context);
            //赋值nativeView
            nativeView.setNativeAd(nativeAd);
            // Both a dislike and a failure to show the feedback UI are reported as a dislike
            // click; a like is ignored.
            nativeView.setAdFeedbackListener(new AdFeedbackListener() {
                @Override
                public void onAdDisliked() {
                    notifyAdDislikeClick();
                }

                @Override
                public void onAdLiked() {

                }

                @Override
                public void onAdFeedbackShowFailed() {
                    notifyAdDislikeClick();
                }
            });
        }

        return nativeView;
    }

    /**
     * This is left empty because the ad is bound to its view only in getAdMediaView.
     */
    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {

    }

    @Override
    public void clear(View view) {

    }

    @Override
    public void destroy() {
        if (null != nativeView) {
            // The view is first removed from any parent ViewGroup so the host layout does not keep
            // a destroyed view. It is then destroyed and emptied.
            ViewParent viewParent = nativeView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(nativeView);
            }

            nativeView.destroy();
            nativeView.removeAllViews();
            nativeView = null;
        }

        // The null checks make a second destroy call skip the view and the ad, while the context
        // is cleared every time.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        context = null;
    }
}
