// Stand-in for the Kwai ads SDK: a loaded reward ad.
package com.kwai.network.sdk.loader.business.reward.data;

import com.kwai.network.sdk.loader.common.full.KwaiFullScreenAd;

public interface KwaiRewardAd extends KwaiFullScreenAd {
}
