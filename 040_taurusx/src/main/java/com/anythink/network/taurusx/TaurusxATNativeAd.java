/*
 * Wraps a TaurusXNativeAds as a self-rendered native ad. The constructor copies the title,
 * description, call-to-action text and icon URL into the base ad's fields, creates an empty
 * MediaView, and forwards SDK clicks and impressions as mediation notifications. prepare later
 * registers the host's view, icon and click views with the SDK, and destroy releases the SDK
 * object and the media view. A null ad makes the constructor return early, leaving every field
 * empty, so prepare does no registration.
 */
package com.anythink.network.taurusx;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.taurusx.tax.api.MediaView;
import com.taurusx.tax.api.OnTaurusXNativeListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXNativeAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Taurusx native ad instance.
 */

public class TaurusxATNativeAd extends CustomNativeAd {
    private TaurusXNativeAds nativeAds;

    private MediaView mediaView;

    public TaurusxATNativeAd(Context context, TaurusXNativeAds nativeAd, Map<String, Object> serviceExtras, Map<String, Object> localExtra) {
        if (nativeAd == null) return;

        this.nativeAds = nativeAd;

        // Load callbacks stay empty; this object only reports clicks and impressions.
        nativeAds.setListener(new OnTaurusXNativeListener() {
            @Override
            public void onAdLoaded(TaurusXNativeAds taurusXNativeAds) {

            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {

            }

            @Override
            public void onClicked() {
                notifyAdClicked();
            }

            @Override
            public void onImpression() {
                notifyAdImpression();
            }

        });

        fillAdFields(context);
    }

    @Override
    public View getAdMediaView(Object... object) {
        return mediaView;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        View iconView = nativePrepareInfo.getIconView();
        List<View> clickViewList = nativePrepareInfo.getClickViewList();
        // When the host supplies no click list, only the media view is made clickable, or nothing
        // if there is no media view.
        if (clickViewList == null) {
            clickViewList = new ArrayList<>();
            if (mediaView != null) {
                clickViewList.add(mediaView);
            }
        }
        ImageView iconImageView = null;
        // An icon view that is not an ImageView is passed on as null instead of being cast.
        if (iconView instanceof ImageView) {
            iconImageView = (ImageView) iconView;
        }

        if (nativeAds == null) return;
        // Any failure during registration, including a root view that is not a ViewGroup, is
        // logged and swallowed, so prepare does not throw.
        try {
            nativeAds.registerViewForInteraction((ViewGroup) view, iconImageView, mediaView, clickViewList);
        } catch (Throwable throwable) {
            Log.e(getClass().getSimpleName(), "prepare() >>> failed: " + throwable.getMessage());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAds != null) {
            nativeAds.destroy();
            nativeAds = null;
        }
        mediaView = null;
    }

    private void fillAdFields(Context context) {
        this.setTitle(nativeAds.getTitle());

        this.setDescriptionText(nativeAds.getDesc());

        this.setCallToActionText(nativeAds.getCallToAction());

        this.setIconImageUrl(nativeAds.getIconUrl());

        // The media view starts empty; it is handed to the SDK in prepare and returned by
        // getAdMediaView.
        mediaView = new MediaView(context);
    }
}
