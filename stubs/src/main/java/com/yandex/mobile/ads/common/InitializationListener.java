// Stand-in for the Yandex ads SDK: how init answers.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
