/*
 * Wraps a loaded BidMachine NativeAd for self-rendering. The constructor copies its text and image
 * URL assets into the host fields, prepare registers the shown view and its clickable views with
 * the SDK ad, and destroy releases the SDK ad.
 */
package com.anythink.network.bidmachine;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import io.bidmachine.nativead.NativeAd;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Self-rendered native ad handed to the mediation layer: takes the BidMachine ad's assets and registers
 * the shown view with it, so impression and click come back through BmaATAdapter's listener.
 */
public class BmaATNativeAd extends CustomNativeAd {

    private final NativeAd nativeAd;
    private boolean ready;

    public BmaATNativeAd(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        ready = true;

        setTitle(nativeAd.getTitle());
        setDescriptionText(nativeAd.getDescription());
        setCallToActionText(nativeAd.getCallToAction());
        setIconImageUrl(nativeAd.getIconUrl());
        setMainImageUrl(nativeAd.getMainImageUrl());
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // With no view nothing is registered, so the SDK ad gets no view to track.
        if (view == null) {
            return;
        }
        Set<View> clickableViews = new HashSet<>();
        // A null prepare info or a null click list makes the whole view clickable. An empty list
        // is used as given, so then no view is clickable.
        List<View> clickViewList = nativePrepareInfo != null ? nativePrepareInfo.getClickViewList() : null;
        if (clickViewList != null) {
            clickableViews.addAll(clickViewList);
        } else {
            clickableViews.add(view);
        }
        nativeAd.registerView(view, clickableViews);
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }
}
