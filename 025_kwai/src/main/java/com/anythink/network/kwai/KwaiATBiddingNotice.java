/*
 * Relays the mediation layer's bidding outcome to the Kwai bid controller of a loaded ad: a win
 * calls sendBidWin and a loss calls sendBidLose, and the prices passed in are not forwarded.
 * Display notices do nothing, and prices are declared in USD.
 */
package com.anythink.network.kwai;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;
import com.kwai.network.sdk.loader.common.interf.IKwaiBidController;

import java.util.Map;

public class KwaiATBiddingNotice implements ATBiddingNotice   {

    /**
     * May be null; both notify methods then skip the call.
     */
    private IKwaiBidController bidController;
    public KwaiATBiddingNotice(IKwaiBidController controller){
        bidController = controller;
    }

    @Override
    public void notifyBidDisplay(boolean win, double secondPrice) {
        //the api has no implement
    }

    @Override
    public void notifyBidWin(double secondPrice, double loseBidPrice, Map<String, Object> extra) {
        if (bidController != null){
            bidController.sendBidWin();
        }
    }

    @Override
    public void notifyBidLoss(String winnerPlatform, double winPrice, Map<String, Object> extra) {

        if (bidController!=null){
            bidController.sendBidLose();
        }
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return ATAdConst.CURRENCY.USD;// USD
    }


}
