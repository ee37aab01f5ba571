// Stand-in for the Kwai ads SDK: an error (newer package).
package com.kwai.network.sdk.loader.model;

public class KwaiError extends com.kwai.network.sdk.constant.KwaiError {
    public KwaiError(int code, String msg) {
        super(code, msg);
    }
}
