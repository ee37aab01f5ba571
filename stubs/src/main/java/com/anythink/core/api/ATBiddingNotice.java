// Stand-in for the mediation host SDK: how the host tells a network the outcome of its bid.
package com.anythink.core.api;

import java.util.Map;

public interface ATBiddingNotice {
    void notifyBidDisplay(boolean isWinner, double displayPrice);

    void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra);

    void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra);

    ATAdConst.CURRENCY getNoticePriceCurrency();
}
