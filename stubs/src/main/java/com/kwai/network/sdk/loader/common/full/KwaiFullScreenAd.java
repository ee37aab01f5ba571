// Stand-in for the Kwai ads SDK: a loaded full-screen ad.
package com.kwai.network.sdk.loader.common.full;

import android.app.Activity;

import com.kwai.network.sdk.loader.common.interf.IKwaiBidController;

public interface KwaiFullScreenAd {
    String getPrice();

    IKwaiBidController getBidController();

    boolean isReady();

    void show(Activity activity);
}
