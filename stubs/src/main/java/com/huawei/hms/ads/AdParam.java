// Stand-in for the Huawei ads SDK: the parameters of one ad request.
package com.huawei.hms.ads;

public class AdParam {
    final boolean bidding;

    AdParam(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isBidding() {
        return bidding;
    }

    public static class Builder {
        private boolean bidding;

        public Builder setBidding(boolean bidding) {
            this.bidding = bidding;
            return this;
        }

        public AdParam build() {
            return new AdParam(bidding);
        }
    }
}
