/*
 * Wraps a loaded Yandex NativeAd as a mediation native ad, rendered either from a template
 * (express) or by the caller (self-rendered), as chosen by the nativeType string. The constructor
 * runs applyAdAssets, which hooks click and impression events and, for self-rendering, copies
 * title, body, rating, price and other assets into the base class. For self-rendering, prepare
 * binds the caller's views through a binder built on adView and includes mediaView only if it
 * already exists, so getCustomAdContainer and getAdMediaView need to run before prepare. For
 * templates, getAdMediaView returns a NativeBannerView that holds the ad, and prepare returns at
 * once. destroy detaches the SDK listener and drops the views and the context.
 */
package com.anythink.network.yandex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdAssets;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdImage;
import com.yandex.mobile.ads.nativeads.NativeAdType;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

public class YandexATNativeAd extends CustomNativeAd {
    private static final String TAG = YandexATNativeAd.class.getSimpleName();
    public static final String NATIVE_CUSTOM_TYPE = "0";
    public static final String NATIVE_EXPRESS_TYPE = "1";
    private final NativeAd nativeAd;
    private Context context;
    private NativeAdType adType;
    private final boolean expressFlag;
    /**
     * Template width in pixels. Zero or a negative value makes getAdMediaView fall back to the
     * shorter side of the screen.
     */
    private int expressAdWidth;
    private int expressAdHeight;
    /**
     * A blank ImageView created during self-render setup and returned by getAdIconView for
     * app-install ads. It is separate from the icon view the caller passes to prepare.
     */
    private ImageView iconView;
    private NativeAdView adView;// 自渲染使用到的布局对象
    private MediaView mediaView;// 自渲染布局中使用到的媒体视频素材
    private NativeBannerView bannerView;// 模板布局中用到的广告样式对象


    public YandexATNativeAd(Context context, NativeAd nativeAd, String nativeType, int expressAdWidth, int expressAdHeight) {
        this.context = context;
        this.nativeAd = nativeAd;
        // Any string other than "1", including "0", selects self-rendering. A null nativeType
        // throws a NullPointerException here.
        this.expressFlag = nativeType.equals(NATIVE_EXPRESS_TYPE);
        this.expressAdWidth = expressAdWidth;
        this.expressAdHeight = expressAdHeight;
        // Assets are read once, at construction, so the base-class fields are filled before the ad
        // is handed out.
        applyAdAssets();
    }

    // 读取广告素材并设置自渲染所需信息
    private void applyAdAssets() {
        if (nativeAd == null) {
            return;
        }

        // Only clicks and impressions are forwarded to the base class. Leaving and returning to
        // the app produce no callback.
        nativeAd.setNativeAdEventListener(new NativeAdEventListener() {
            @Override
            public void onAdClicked() {
                YandexATNativeAd.this.notifyAdClicked(); // 广告被点击时调用
            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {
                // 用户脱离再回到应用程序时调用
            }

            @Override
            public void onImpression(ImpressionData impressionData) { // 广告展示时调用
                YandexATNativeAd.this.notifyAdImpression();

            }
        });

        final NativeAdAssets assets = nativeAd.getAdAssets(); // 获取广告素材

        // 广告素材类型
        if (assets.getMedia() != null) { // 视频广告
            mAdSourceType = "1";
        } else { // 图文广告
            mAdSourceType = "2";
        }

        adType = nativeAd.getAdType();
        // Maps the Yandex ad type to an interaction type: APP_INSTALL gives 1, CONTENT gives 2,
        // and any other type gives 0.
        switch (adType) {
            case APP_INSTALL:
                setNativeInteractionType(1);
                break;
            case CONTENT:
                setNativeInteractionType(2);
                break;
            default:
                setNativeInteractionType(0);

        }

        // Template ads skip all asset copying, so title, body, icon and the other fields stay
        // unset for them.
        if (expressFlag) { //模板渲染不用默认赋值View和其他信息


        } else { // 自渲染初始化
            setTitle(assets.getTitle());
            setDescriptionText(assets.getBody());
            setDomain(assets.getDomain());
            setWarning(assets.getWarning());
            iconView = new ImageView(context);
            NativeAdImage nativeAdImage = assets.getImage();

            // The main image size is recorded only when the ad has an image. Otherwise width and
            // height keep the base-class defaults.
            if (nativeAdImage != null) {
                setMainImageHeight(nativeAdImage.getHeight());
                setMainImageWidth(nativeAdImage.getWidth());
            }


            setCallToActionText(assets.getCallToAction());
            // A missing rating is reported as 5.0 rather than left unset.
            setStarRating(assets.getRating() == null ? 5.0 : assets.getRating().doubleValue());
            setAdFrom(assets.getSponsored());
            // The price arrives as a string. For example, "1.99" becomes 1.99, while an empty
            // string sets no price. If parsing fails, setup returns without a price; this is the
            // last step, so nothing else is skipped.
            String priceStr = assets.getPrice();
            if (!TextUtils.isEmpty(priceStr)) {
                try {
                    setAppPrice(Double.parseDouble(priceStr));
                } catch (NumberFormatException e) {
                    return;
                }
            }
        }

    }

    @Override
    public ViewGroup getCustomAdContainer() {
        if (expressFlag) { // 模板渲染时不返回自定义布局
            return null;
        } else {
            // A new NativeAdView is made on every call and kept in adView, so prepare binds to the
            // container that was returned most recently.
            adView = new NativeAdView(context);
            return adView;
        }
    }

    @Override
    public View getAdMediaView(Object... object) {
        if (expressFlag) {
            if (nativeAd == null || context == null) {
                return null;
            }
            // The banner view is built and given the ad only once. Later calls reuse it and only
            // make it visible again.
            if (bannerView == null) {
                bannerView = new NativeBannerView(context.getApplicationContext());
                bannerView.setAd(nativeAd);

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // For example, width 0 on a 1080x2340 display gives min(1080, 2340) = 1080 pixels.
                // The height always stays WRAP_CONTENT.
                if (expressAdWidth > 0) {
                    layoutParams.width = expressAdWidth;
                } else {
                    //默认取最小值
                    layoutParams.width = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
                }
                bannerView.setLayoutParams(layoutParams);
            }
            bannerView.setVisibility(View.VISIBLE);

            return bannerView;
        } else {
            // Created on the first call and reused afterwards. prepare binds it only if this
            // method has already run.
            if (mediaView == null) {
                mediaView = new MediaView(context.getApplicationContext());
            }
            return mediaView;
        }
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        if (expressFlag) {
            return;
        }

        if (nativeAd == null || context == null || nativePrepareInfo == null) {
            return;
        }

        final NativeAdViewBinder.Builder bindBuilder = new NativeAdViewBinder.Builder(adView);
        View titleView = nativePrepareInfo.getTitleView();
        View iconView = nativePrepareInfo.getIconView();
        View descView = nativePrepareInfo.getDescView();
        View ctaButton = nativePrepareInfo.getCtaView();
        View advertisingView = nativePrepareInfo.getAdFromView();
        View domainView = nativePrepareInfo.getDomainView();
        View warningView = nativePrepareInfo.getWarningView();

        // Each view is bound only if the caller supplied one of the required type. A missing or
        // mismatched view is left out of the binder and causes no failure.
        if (titleView instanceof TextView) {
            bindBuilder.setTitleView((TextView) titleView);
        }

        if (iconView instanceof ImageView) {
            bindBuilder.setIconView((ImageView) iconView);
        }

        if (descView instanceof TextView) {
            bindBuilder.setBodyView((TextView) descView);
        }

        if (ctaButton instanceof TextView) {
            bindBuilder.setCallToActionView((TextView) ctaButton);
        }

        if (advertisingView instanceof TextView) {
            bindBuilder.setSponsoredView((TextView) advertisingView);
        }

        if (mediaView != null) {
            bindBuilder.setMediaView(mediaView);
        }

        if (domainView instanceof TextView) {
            bindBuilder.setDomainView((TextView) domainView);
        }

        if (warningView instanceof TextView) {
            bindBuilder.setWarningView((TextView) warningView);
        }

        // 数据绑定
        try {
            // Binding failures are logged and swallowed. In that case adView keeps whatever
            // visibility it had before.
            nativeAd.bindNativeAd(bindBuilder.build());
            adView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, "Yandex NativeAd bindNativeAd with exception: " + e.getMessage());
        }

    }

    @Override
    public boolean isNativeExpress() {
        return expressFlag;
    }

    @Override
    public View getAdIconView() {
        // The icon view is offered only for app-install ads; content ads and other types get null.
        if (adType == NativeAdType.APP_INSTALL) {
            return iconView;
        }
        return null;
    }

    @Override
    public void destroy() {
        // Base-class cleanup runs first. Removing the SDK listener afterwards means no click or
        // impression reaches this object once it is destroyed.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.setNativeAdEventListener(null);
        }
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView = null;
        }
        if (bannerView != null) {
            bannerView.removeAllViews();
            bannerView = null;
        }
        iconView = null;
        context = null;
    }

}
