/*
 * Wraps a TaurusXNativeAds as a native express ad whose SDK-rendered content is drawn into a
 * FrameLayout that this class creates and returns as its media view. The constructor keeps the
 * context and attaches a listener that forwards clicks and impressions. prepare asks the SDK to
 * render into the container, and destroy empties the container and releases the SDK object. A null
 * ad makes the constructor return early, leaving all three fields null.
 */
package com.anythink.network.taurusx;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.taurusx.tax.api.OnTaurusXNativeListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXNativeAds;

import java.util.Map;

/**
 * Taurusx native express ad instance.
 */

public class TaurusxATNativeExpressAd extends CustomNativeAd {
    private TaurusXNativeAds taurusNativeAds;
    private FrameLayout adContainer;
    private Context hostContext;

    public TaurusxATNativeExpressAd(Context context, TaurusXNativeAds nativeAd, Map<String, Object> serviceExtras, Map<String, Object> localExtra) {
        if (nativeAd == null) return;

        hostContext = context;
        adContainer = new FrameLayout(context);
        this.taurusNativeAds = nativeAd;

        taurusNativeAds.setListener(new OnTaurusXNativeListener() {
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
    }

    @Override
    public View getAdMediaView(Object... object) {
        return adContainer;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // Rendering needs both the stored context and the ad, so after destroy, or for a null ad,
        // nothing is shown; an ad that is not ready is skipped without any report.
        if (hostContext != null && taurusNativeAds != null) {
            if (taurusNativeAds.isReady()) {
                taurusNativeAds.showNative(hostContext, adContainer);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adContainer != null) {
            // Children are removed before the reference is dropped, so the rendered content no
            // longer hangs off the container.
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (taurusNativeAds != null) {
            taurusNativeAds.destroy();
            taurusNativeAds = null;
        }
        hostContext = null;
    }

    @Override
    public boolean isNativeExpress() {
        // Marks the ad as express; this class fills no title or icon fields, only the container
        // view.
        return true;
    }
}
