package com.anythink.network.ironsource;

/**
 * What the init manager tells an interstitial or rewarded video adapter about its instance.
 */
public interface IronsourceATEventListener {
    void notifyLoaded();

    void notifyLoadFail(String errorCode, String errorMsg);

    void notifyPlayStart();

    void notifyPlayEnd();

    void notifyPlayFail(String errorCode, String errorMsg);

    void notifyClick();

    void notifyClose();

    void notifyReward();
}
