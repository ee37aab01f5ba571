// Stand-in for the BidMachine ads SDK: a native ad request for a placement, with an optional bid payload.
package io.bidmachine.nativead;

import io.bidmachine.MediaAssetType;

public class NativeRequest {
    public final String placementId;
    public final String bidPayload;

    private NativeRequest(Builder builder) {
        placementId = builder.placementId;
        bidPayload = builder.bidPayload;
    }

    public static class Builder {
        private String placementId;
        private String bidPayload;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        /**
         * The media asset types are ignored in this stub, while BidMachine keeps them to choose
         * which assets the native ad loads.
         */
        public Builder setMediaAssetTypes(MediaAssetType... types) {
            return this;
        }

        public Builder setBidPayload(String bidPayload) {
            this.bidPayload = bidPayload;
            return this;
        }

        public NativeRequest build() {
            return new NativeRequest(this);
        }
    }
}
