/*
 * Wraps a loaded HyBid native ad as a framework native ad. The constructor copies its title,
 * texts, rating and image URLs into the base class. prepare attaches SDK tracking to the rendered
 * view and turns impressions and clicks into framework notifications, and destroy stops that
 * tracking.
 */
package com.anythink.network.pubnative;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import net.pubnative.lite.sdk.models.NativeAd;

public class PubNativeATNativeAd extends CustomNativeAd {

    private NativeAd nativeAd;


    public PubNativeATNativeAd(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        fillAdFields(context);
    }

    private void fillAdFields(Context context) {
        // With a null ad or context nothing is copied into the base class fields.
        if (nativeAd == null || context == null) {
            return;
        }
        setTitle(this.nativeAd.getTitle());
        setDescriptionText(this.nativeAd.getDescription());
        setAdChoiceIconUrl(this.nativeAd.getContentInfoIconUrl());
        setIconImageUrl(this.nativeAd.getIconUrl());
        setCallToActionText(this.nativeAd.getCallToActionText());
        // The SDK rating is cast to double for the base class star rating.
        setStarRating((double) this.nativeAd.getRating());
        setMainImageUrl(this.nativeAd.getBannerUrl());
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // Without an ad no tracking is attached, so no impression or click is ever reported.
        if (nativeAd == null) {
            return;
        }
        // Impression and click reporting depends entirely on the SDK calling this listener for the
        // view given here.
        nativeAd.startTracking(view, new NativeAd.Listener() {
            @Override
            public void onAdImpression(NativeAd nativeAd, View view) {
                notifyAdImpression();
            }

            @Override
            public void onAdClick(NativeAd nativeAd, View view) {
                notifyAdClicked();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // The base class is torn down first; tracking is stopped only when an ad exists.
        if (nativeAd != null) {
            nativeAd.stopTracking();
        }
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }
}
