/*
 * Wraps one Mimo self-rendered native ad as a CustomNativeAd. The constructor copies title,
 * description, icon, button text, images and the video url from the NativeAdData into the base
 * class fields. It also sets the ad source type from the ad style and attaches download app info
 * for download-type ads. prepare registers the host's rendered view with the Mimo NativeAd, so its
 * click and show callbacks become the base class click and impression notifications. clear walks
 * the view tree afterwards to strip click listeners.
 */
package com.anythink.network.mimo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;

import java.lang.ref.WeakReference;

public class MimoATNativeAd extends CustomNativeAd {

    private NativeAdData adData;
    private Context applicationContext;
    WeakReference<Context> contextRef;
    private NativeAd nativeAd;
    protected MimoATNativeAd(Context context, final NativeAdData nativeAdData, final NativeAd nativeAd) {
        // Keeps the application context plus only a weak reference to the passed context, so this
        // object does not by itself keep an Activity alive.
        applicationContext = context.getApplicationContext();
        contextRef = new WeakReference<>(context);
        this.adData = nativeAdData;
        this.nativeAd = nativeAd;
        bindAdData(nativeAdData);
    }
    private void bindAdData(final NativeAdData nativeAdData) {
        setTitle(nativeAdData.getTitle());
        setDescriptionText(nativeAdData.getDesc());
        setIconImageUrl(nativeAdData.getIconUrl());
        if (nativeAdData.getButtonText() != null) {
            setCallToActionText(nativeAdData.getButtonText());
        }
        // The main image is the first list entry. An empty list leaves it unset, while the full
        // list, empty or not, is still stored on the next line.
        if (nativeAdData.getImageList().size() > 0) {
            setMainImageUrl(nativeAdData.getImageList().get(0));
        }
        this.setImageUrlList(nativeAdData.getImageList());
        // For example, style 214 with a non-empty video url stores that url and sets source type
        // "1". With an empty url it falls back to "2", and any style not listed gets "0".
        switch (nativeAdData.getAdStyle()) {
            // image styles
            case 211:
            case 212:
            case 213:
                mAdSourceType = "2";
                break;
            // video styles, treated as image when no video url is present
            case 214:
            case 215:
                if(nativeAdData.getVideoUrl() !=null && !TextUtils.isEmpty(nativeAdData.getVideoUrl())) {
                    this.setVideoUrl(nativeAdData.getVideoUrl());
                    mAdSourceType = "1";
                }else{
                    mAdSourceType = "2";
                }
                break;
            default:
                mAdSourceType = "0";
                break;
        }
        // download-type ad
        if (nativeAdData.getAdType() == 2) {
            this.setAdAppInfo(new MimoATDownloadAppInfo(nativeAdData));
        }
    }
    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // Only the passed view is registered, and the ATNativePrepareInfo argument is not read.
        // Mimo's click and show events for that view are relayed as base class click and
        // impression notifications.
        nativeAd.registerAdView(view, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdClick() {
                notifyAdClicked();
            }
            @Override
            public void onAdShow() {
                notifyAdImpression();
            }
        });
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void clear(View view) {
        clearClickListeners(view);
    }

    /**
     * Recurses depth-first and only descends into containers, so just leaf views lose their click
     * listener and clickable flag. A null view ends that branch without effect.
     */
    private void clearClickListeners(View view) {
        if(view == null){
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            for (int i = 0; i < v.getChildCount(); i++) {
                clearClickListeners(v.getChildAt(i));
            }
        }else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
}
