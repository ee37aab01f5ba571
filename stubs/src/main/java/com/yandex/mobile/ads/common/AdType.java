// Stand-in for the Yandex ads SDK: the formats a bidder token is asked for.
package com.yandex.mobile.ads.common;

public enum AdType {
    BANNER, INTERSTITIAL, REWARDED, NATIVE
}
