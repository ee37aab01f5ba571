// Stand-in for the mediation host SDK: the answer to a C2S bidding request, carrying what it is given.
package com.anythink.core.api;

public class ATBiddingResult {
    public final boolean isSuccess;
    public final double price;
    public final String token;
    public final ATBiddingNotice biddingNotice;
    public final ATAdConst.CURRENCY currency;
    public final String errorMsg;
    public String extra;

    private ATBiddingResult(boolean isSuccess, double price, String token, ATBiddingNotice biddingNotice,
                            ATAdConst.CURRENCY currency, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.token = token;
        this.biddingNotice = biddingNotice;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    public static ATBiddingResult success(double price, String token, ATBiddingNotice biddingNotice) {
        return success(price, token, biddingNotice, ATAdConst.CURRENCY.USD);
    }

    public static ATBiddingResult success(double price, String token, ATBiddingNotice biddingNotice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, token, biddingNotice, currency, null);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, null, null, null, errorMsg);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return isSuccess ? "ATBiddingResult{success, price=" + price + ", currency=" + currency + ", token=" + token
                + ", notice=" + biddingNotice + ", extra=" + extra + "}"
                : "ATBiddingResult{fail, errorMsg=" + errorMsg + "}";
    }
}
