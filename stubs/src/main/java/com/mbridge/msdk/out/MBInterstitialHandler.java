// Stand-in for the Mintegral ads SDK: the older interstitial handler, named only as a type.
package com.mbridge.msdk.out;

public class MBInterstitialHandler {
}
