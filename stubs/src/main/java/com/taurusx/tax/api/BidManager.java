// Stand-in for the TaurusX ads SDK: hands out the bid token for a placement, on the main looper (none for an empty placement).
package com.taurusx.tax.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BidManager {
    private static final BidManager INSTANCE = new BidManager();

    public static BidManager getInstance() {
        return INSTANCE;
    }

    public void getToken(final String placementId, final OnTaurusXTokenListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getToken(TextUtils.isEmpty(placementId) ? "" : "token-" + placementId));
    }
}
