// Stand-in for the mediation host SDK: how an init manager answers an init.
package com.anythink.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
