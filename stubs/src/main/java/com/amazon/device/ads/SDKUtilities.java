// Stand-in for the Amazon ads SDK: reads a won bid's price point and the bid info that fetches its ad.
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return response.size.width + "x" + response.size.height + "p1";
    }

    public static String getBidInfo(DTBAdResponse response) {
        return "bid for " + response.size.slotUuid;
    }
}
