// Stand-in for the mediation host SDK: how an adapter answers a C2S bidding request.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd);
}
