// Stand-in for the BidMachine ads SDK: a banner ad request for a placement, with an optional bid payload.
package io.bidmachine.banner;

public class BannerRequest {
    public final String placementId;
    public final String bidPayload;
    public final BannerSize size;

    private BannerRequest(Builder builder) {
        placementId = builder.placementId;
        bidPayload = builder.bidPayload;
        size = builder.size;
    }

    public static class Builder {
        private String placementId;
        private String bidPayload;
        private BannerSize size = BannerSize.Size_320x50;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setSize(BannerSize size) {
            this.size = size;
            return this;
        }

        public Builder setBidPayload(String bidPayload) {
            this.bidPayload = bidPayload;
            return this;
        }

        public BannerRequest build() {
            return new BannerRequest(this);
        }
    }
}
