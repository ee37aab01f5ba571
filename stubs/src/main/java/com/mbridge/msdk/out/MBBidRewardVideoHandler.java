// Stand-in for the Mintegral ads SDK: a rewarded video loaded from a won bid's payload.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String appId, String unitId) {
        super(context, appId, unitId);
    }

    public void loadFromBid(String payload) {
        loadFor(payload);
    }
}
