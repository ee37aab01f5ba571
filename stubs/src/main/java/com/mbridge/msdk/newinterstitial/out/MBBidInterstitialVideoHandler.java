// Stand-in for the Mintegral ads SDK: an interstitial loaded from a won bid's payload.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends MBNewInterstitialHandler {
    public MBBidInterstitialVideoHandler(Context context, String appId, String unitId) {
        super(context, appId, unitId);
    }

    public void loadFromBid(String payload) {
        loadFor(payload);
    }
}
