// Stand-in for the Kwai ads SDK: the answer to SDK init.
package com.kwai.network.sdk.api;

public interface KwaiInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
