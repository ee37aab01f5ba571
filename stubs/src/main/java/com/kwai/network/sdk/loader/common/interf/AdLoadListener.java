// Stand-in for the Kwai ads SDK: the answer to a load; the failure comes in both error packages.
package com.kwai.network.sdk.loader.common.interf;

import com.kwai.network.sdk.constant.KwaiError;

public interface AdLoadListener<T> {
    void onAdLoadStart(String trackId);

    void onAdLoadSuccess(String trackId, T ad);

    default void onAdLoadFailed(String trackId, KwaiError error) {
    }

    default void onAdLoadFailed(String trackId, com.kwai.network.sdk.loader.model.KwaiError error) {
    }
}
