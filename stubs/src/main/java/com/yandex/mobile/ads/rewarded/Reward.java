// Stand-in for the Yandex ads SDK: what a rewarded ad grants (nothing read here).
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
