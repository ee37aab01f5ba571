// Stand-in for the Huawei ads SDK: the bid of a loaded ad (price, currency, win and loss notice URLs).
package com.huawei.hms.ads;

public class BiddingInfo {
    private final Float price;
    private final String cur;
    private final String nurl;
    private final String lurl;

    public BiddingInfo(Float price, String cur, String nurl, String lurl) {
        this.price = price;
        this.cur = cur;
        this.nurl = nurl;
        this.lurl = lurl;
    }

    public Float getPrice() {
        return price;
    }

    public String getCur() {
        return cur;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }
}
