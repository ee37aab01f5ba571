/*
 * Hands the views from the mediation prepare info to the Smaato native renderer. Title,
 * description and call-to-action views are passed on only when they are TextViews. Sponsored,
 * icon, media, rating and privacy are always null. Rich media and video both return the single
 * view given at construction.
 */
package com.anythink.network.smaato;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.smaato.sdk.nativead.NativeAdView;

public class SmNativeAdRender implements NativeAdView {

    private final ATNativePrepareInfo prepareInfo;
    private final View mediaView;

    SmNativeAdRender(ATNativePrepareInfo prepareInfo, View mediaView) {
        this.prepareInfo = prepareInfo;
        this.mediaView = mediaView;
    }

    @Nullable
    @Override
    public TextView titleView() {
        // A title view of any other type yields null, as do the description and call-to-action
        // checks below.
        View titleView = prepareInfo.getTitleView();
        if (titleView instanceof TextView) {
            return (TextView) titleView;
        }
        return null;
    }

    @Nullable
    @Override
    public TextView textView() {
        View descView = prepareInfo.getDescView();
        if (descView instanceof TextView) {
            return (TextView) descView;
        }
        return null;
    }

    @Nullable
    @Override
    public TextView sponsoredView() {
        return null;
    }

    @Nullable
    @Override
    public TextView ctaView() {
        View ctaView = prepareInfo.getCtaView();
        if (ctaView instanceof TextView) {
            return (TextView) ctaView;
        }
        return null;
    }

    @Nullable
    @Override
    public View iconView() {
        return null;
    }

    @Nullable
    @Override
    public View mediaView() {
        return null;
    }

    @Nullable
    @Override
    public View richMediaView() {
        // Returns the same view object as videoView, the one passed to the constructor.
        return mediaView;
    }

    @Nullable
    @Override
    public View videoView() {
        return mediaView;
    }

    @Nullable
    @Override
    public View ratingView() {
        return null;
    }

    @Nullable
    @Override
    public View privacyView() {
        return null;
    }

}
