// Stand-in for the Yandex ads SDK: a template view that lays out a native ad's title itself and binds the ad into it.
package com.yandex.mobile.ads.nativeads.template;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

public class NativeBannerView extends FrameLayout {
    public NativeBannerView(Context context) {
        super(context);
    }

    public void setAd(NativeAd ad) {
        removeAllViews();
        NativeAdView adView = new NativeAdView(getContext());
        TextView title = new TextView(getContext());
        adView.addView(title);
        addView(adView);
        ad.bindNativeAd(new NativeAdViewBinder.Builder(adView).setTitleView(title).build());
    }
}
