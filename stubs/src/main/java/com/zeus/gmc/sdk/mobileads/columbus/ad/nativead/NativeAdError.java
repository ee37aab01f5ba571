// Stand-in for the Xiaomi ads SDK: a native load error.
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

public class NativeAdError {
    private final int errorCode;
    private final String errorMessage;

    public NativeAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
