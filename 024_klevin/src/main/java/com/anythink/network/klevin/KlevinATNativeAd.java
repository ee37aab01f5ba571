package com.anythink.network.klevin;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.tencent.klevin.ComplianceInfo;
import com.tencent.klevin.ads.ad.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-rendered Klevin native ad. Autoplay and mute are already set on the SDK ad before it is
 * wrapped here.
 */
public class KlevinATNativeAd extends CustomNativeAd {

    private NativeAd nativeAd;
    private View mediaView;

    KlevinATNativeAd(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;

        setTitle(nativeAd.getTitle());
        setDescriptionText(nativeAd.getDescription());
        setIconImageUrl(nativeAd.getIconUrl());
        List<String> imageUrls = nativeAd.getImageUrls();
        // The first image is the main image; the whole list is kept too.
        if (imageUrls != null && imageUrls.size() > 0) {
            setMainImageUrl(imageUrls.get(0));
            setImageUrlList(imageUrls);
        }
        setCallToActionText(nativeAd.getCallToAction());

        ComplianceInfo complianceInfo = nativeAd.getComplianceInfo();
        if (complianceInfo != null) {
            setAdAppInfo(new KlevinATDownloadAppInfo(complianceInfo));
        }
    }

    @Override
    public View getAdMediaView(Object... object) {
        // Built once and then reused; null after destroy.
        if (mediaView == null && nativeAd != null) {
            mediaView = nativeAd.getAdView();
        }
        return mediaView;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        if (nativeAd == null) {
            return;
        }
        // Without a click view list, the whole ad view takes the clicks.
        List<View> clickViews = nativePrepareInfo != null ? nativePrepareInfo.getClickViewList() : null;
        if (clickViews == null || clickViews.isEmpty()) {
            clickViews = new ArrayList<>();
            clickViews.add(view);
        }
        nativeAd.registerAdInteractionViews(clickViews, new NativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(NativeAd ad) {
                notifyAdImpression();
            }

            @Override
            public void onAdClick(NativeAd ad) {
                notifyAdClicked();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        mediaView = null;
    }
}
