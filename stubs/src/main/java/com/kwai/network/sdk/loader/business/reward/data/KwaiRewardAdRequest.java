// Stand-in for the Kwai ads SDK: a reward ad request for a tag id.
package com.kwai.network.sdk.loader.business.reward.data;

import java.util.HashMap;
import java.util.Map;

public class KwaiRewardAdRequest {
    public final String tagId;
    public final Map<String, String> extParams = new HashMap<>();

    public KwaiRewardAdRequest(String tagId) {
        this.tagId = tagId;
    }
}
