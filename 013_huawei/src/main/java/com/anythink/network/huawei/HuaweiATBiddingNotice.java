/*
 * Rewrites bid win and loss notice URLs, turning bare macro names into ${NAME} placeholders and
 * filling some fixed values; both methods are static and stateless, and a null or empty URL comes
 * back unchanged.
 */
package com.anythink.network.huawei;

import android.text.TextUtils;

public class HuaweiATBiddingNotice {

    private static final String auctionAppPkgKey = "AUCTION_APP_PKG";
    private static final String auctionCpIdKey = "AUCTION_CP_ID";
    private static final String auctionPriceKey = "AUCTION_PRICE";
    private static final String auctionCurrencyKey = "AUCTION_CURRENCY";
    private static final String secondPriceKey = "SECOND_PRICE";
    private static final String auctionLossKey = "AUCTION_LOSS";


    /**
     * For example, "p=AUCTION_PRICE&id=AUCTION_CP_ID&pkg=AUCTION_APP_PKG" becomes
     * "p=${AUCTION_PRICE}&id=100&pkg=", so the CP id is set to 100 and the app package is removed.
     */
    public static String replaceLossUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.replace(auctionPriceKey, formatMacro(auctionPriceKey))
                    .replace(auctionLossKey, formatMacro(auctionLossKey))
                    .replace(auctionCurrencyKey, formatMacro(auctionCurrencyKey))
                    .replace(auctionCpIdKey, "100")
                    .replace(auctionAppPkgKey, "");
        }
        return url;
    }


    /**
     * Only the second price and currency names are wrapped; any other name stays as it is.
     */
    public static String replaceWinUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.replace(secondPriceKey, formatMacro(secondPriceKey))
                    .replace(auctionCurrencyKey, formatMacro(auctionCurrencyKey));
        }
        return url;
    }

    // Wraps a key as a "${KEY}" macro placeholder.
    private static String formatMacro(String key) {
        return String.format("${%s}", key);
    }

}
