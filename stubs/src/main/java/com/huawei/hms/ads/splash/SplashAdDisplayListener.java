// Stand-in for the Huawei ads SDK: the display events of a splash.
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
