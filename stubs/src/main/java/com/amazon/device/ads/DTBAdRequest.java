// Stand-in for the Amazon ads SDK: a bid request for the sizes set; it wins for a slot that has an id.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sizes.length == 0 || TextUtils.isEmpty(sizes[0].slotUuid)) {
                callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "no slot to bid on"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes[0]));
            }
        });
    }
}
