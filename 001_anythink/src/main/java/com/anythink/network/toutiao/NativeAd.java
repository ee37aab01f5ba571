package com.anythink.network.toutiao;

import android.content.Context;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * The self-rendered native ad that TTATAdapter fills; its assets are set through the host's setters.
 */
public class NativeAd extends CustomNativeAd {
    public NativeAd(Context context) {
    }
}
