/*
 * Rewrites bid-result notice URLs so that bare placeholder tokens become ${TOKEN} macros, with one
 * loss URL token filled with a fixed value. Both public methods return null or empty input
 * unchanged.
 */
package com.anythink.network.huawei;

import android.text.TextUtils;

public class HuaweiATBiddingNotice {

    private static final String SECOND_PRICE = "SECOND_PRICE";
    private static final String AUCTION_PRICE = "AUCTION_PRICE";
    private static final String AUCTION_LOSS = "AUCTION_LOSS";
    private static final String AUCTION_CURRENCY = "AUCTION_CURRENCY";
    private static final String AUCTION_CP_ID = "AUCTION_CP_ID";
    private static final String AUCTION_APP_PKG = "AUCTION_APP_PKG";
    private static final String AUCTION_APP_NAME = "AUCTION_APP_NAME";

    public static String replaceLossUrl(String lossUrl) {
        if (!TextUtils.isEmpty(lossUrl)) {
            // Every occurrence of each token is replaced. For example,
            // "l=AUCTION_LOSS&p=AUCTION_PRICE&cp=AUCTION_CP_ID" becomes
            // "l=${AUCTION_LOSS}&p=${AUCTION_PRICE}&cp=100".
            lossUrl = lossUrl.replace(AUCTION_LOSS, toMacro(AUCTION_LOSS))
                    .replace(AUCTION_PRICE, toMacro(AUCTION_PRICE))
                    .replace(AUCTION_CURRENCY, toMacro(AUCTION_CURRENCY))
                    .replace(AUCTION_CP_ID, "100");
        }
        return lossUrl;
    }

    public static String replaceWinUrl(String winUrl) {
        if (!TextUtils.isEmpty(winUrl)) {
            // Only the second price and the currency are wrapped here, so a bare AUCTION_PRICE in
            // a win URL is left as it is.
            winUrl = winUrl.replace(SECOND_PRICE, toMacro(SECOND_PRICE))
                    .replace(AUCTION_CURRENCY, toMacro(AUCTION_CURRENCY));
        }
        return winUrl;
    }

    private static String toMacro(String originStr) {
        return String.format("${%s}", originStr);
    }
}
