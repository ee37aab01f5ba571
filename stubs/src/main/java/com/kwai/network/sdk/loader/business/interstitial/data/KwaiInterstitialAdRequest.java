// Stand-in for the Kwai ads SDK: a interstitial ad request for a tag id.
package com.kwai.network.sdk.loader.business.interstitial.data;

import java.util.HashMap;
import java.util.Map;

public class KwaiInterstitialAdRequest {
    public final String tagId;
    public final Map<String, String> extParams = new HashMap<>();

    public KwaiInterstitialAdRequest(String tagId) {
        this.tagId = tagId;
    }
}
