/*
 * Deferred task, posted after a click, that reports splash dismissal through the adapter's load
 * listener.
 */
package com.anythink.network.huawei;

final class DismissRunnable implements Runnable {

    private final HuaweiATSplashAdapter.DisplayListener listener;

    DismissRunnable(HuaweiATSplashAdapter.DisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The listener is looked up when the task runs, so an adapter destroyed in the meantime
        // reports nothing.
        if (listener.adapter.splashLoadListener != null) {
            listener.adapter.splashLoadListener.onAdDismissed();
        }
    }
}
