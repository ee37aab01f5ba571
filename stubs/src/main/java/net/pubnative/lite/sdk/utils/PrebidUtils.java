// Stand-in for the PubNative HyBid ads SDK: turns bid points (hundredths of a USD) into a price string.
package net.pubnative.lite.sdk.utils;

import java.util.Locale;

public class PrebidUtils {
    public enum KeywordMode {
        THREE_DECIMALS
    }

    public static String getBidFromPoints(int points, KeywordMode mode) {
        return String.format(Locale.US, "%.3f", points / 100.0);
    }
}
