// Stand-in for the Kwai ads SDK: a loaded interstitial ad.
package com.kwai.network.sdk.loader.business.interstitial.data;

import com.kwai.network.sdk.loader.common.full.KwaiFullScreenAd;

public interface KwaiInterstitialAd extends KwaiFullScreenAd {
}
