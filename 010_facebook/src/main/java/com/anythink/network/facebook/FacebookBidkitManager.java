package com.anythink.network.facebook;

import com.anythink.core.api.MediationBidManager;

/**
 * The Facebook Bidkit S2S bid manager that adapters hand to the host.
 */
public class FacebookBidkitManager extends MediationBidManager {

    private static volatile FacebookBidkitManager instance;

    private FacebookBidkitManager() {
    }

    public static FacebookBidkitManager getInstance() {
        if (instance == null) {
            synchronized (FacebookBidkitManager.class) {
                if (instance == null) {
                    instance = new FacebookBidkitManager();
                }
            }
        }
        return instance;
    }
}
