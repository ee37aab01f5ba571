/*
 * Wraps a Smaato NativeAdRenderer as a mediation custom native ad. The constructor copies the
 * renderer's assets into the base class: title, text, call to action, icon URL, and the first
 * image as the main image with its size. prepare builds an SmNativeAdRender from the prepare info
 * and renders into it. It then registers the ad view for impressions and the prepare info's click
 * views for clicks. clear strips click handling from the view tree, and destroy releases the
 * renderer's view.
 */
package com.anythink.network.smaato;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.nativead.NativeAdRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SmATNativeAd extends CustomNativeAd {


    private final Context context;
    private final NativeAdRenderer renderer;
    private List<String> imageUrls;

    public SmATNativeAd(Context context, NativeAdRenderer renderer) {
        this.context = context;
        this.renderer = renderer;
        // Set before assets are bound. setReady can later change what isValid reports.
        ready = true;
        bindAssets();
    }

    /**
     * Starts at 1; nextId hands out values from here.
     */
    private final AtomicInteger counter = new AtomicInteger(1);
    private Boolean ready;

    private void bindAssets() {
        if (renderer == null) {
            return;
        }
        final NativeAdAssets nativeAdAssets = renderer.getAssets();

        setTitle(nativeAdAssets.title());
        setDescriptionText(nativeAdAssets.text());
        setCallToActionText(nativeAdAssets.cta());

        final NativeAdAssets.Image iconImage = nativeAdAssets.icon();
        if (iconImage != null) {
            setIconImageUrl(iconImage.uri().toString());
        }

        imageUrls = new ArrayList<>();

        final List<NativeAdAssets.Image> imagesList = nativeAdAssets.images();

        if (!imagesList.isEmpty()) {
            for (int i = 0; i < imagesList.size(); i++) {
                NativeAdAssets.Image smImage = imagesList.get(i);
                Uri imageUrl = smImage.uri();
                // Only the first image supplies the main image URL, width and height. Every image,
                // including the first, goes into imageUrls.
                if (i == 0) {
                    setMainImageUrl(imageUrl.toString());
                    setMainImageWidth(smImage.width());
                    setMainImageHeight(smImage.height());
                }
                imageUrls.add(imageUrl.toString());
            }
        }
        // A single image is used only as the main image. With three images, the list holds all
        // three URLs in order.
        if (imageUrls.size() > 1) {
            setImageUrlList(imageUrls);
        }
    }

    /**
     * Returns the current value and advances the counter. The compareAndSet retry loop keeps
     * concurrent callers from getting the same value, and after 0xFFFFFF the next value returned
     * is 1.
     */
    private int nextId() {
        for (; ; ) {
            final int result = counter.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (counter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Override
    public View getAdMediaView(Object... objects) {
        if (imageUrls != null && !imageUrls.isEmpty()) {
            return null;
        }

        return null;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // Without a renderer or prepare info, nothing is rendered or registered.
        if (renderer == null || nativePrepareInfo == null) {
            return;
        }
        try {
            SmNativeAdRender smNativeAdRender = new SmNativeAdRender(nativePrepareInfo, getAdMediaView());
            renderer.renderInView(smNativeAdRender);
            // Impressions are tracked on the whole ad view; clicks are tracked only on the prepare
            // info's click views.
            renderer.registerForImpression(view);
            List<View> clickViewList = nativePrepareInfo.getClickViewList();
            renderer.registerForClicks(clickViewList);
        } catch (Throwable e) {

        }
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public boolean isValid() {
        return ready;
    }

    @Override
    public void clear(View view) {
        clearClickListeners(view);
    }

    /**
     * Recursion clears only leaf views; ViewGroups themselves keep any click listener they had.
     */
    private void clearClickListeners(final View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0, count = ((ViewGroup) view).getChildCount(); i < count; i++) {
                clearClickListeners(((ViewGroup) view).getChildAt(i));
            }
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    @Override
    public void destroy() {
        try {
            if (renderer != null) {
                renderer.onDestroyView();
            }
        } catch (Throwable e) {
        }
    }
}
