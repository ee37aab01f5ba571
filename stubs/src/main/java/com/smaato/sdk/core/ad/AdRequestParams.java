// Stand-in for the Smaato ads SDK: a load's parameters, here the id of a won bid's payload.
package com.smaato.sdk.core.ad;

public class AdRequestParams {
    private final String ubUniqueId;

    private AdRequestParams(String ubUniqueId) {
        this.ubUniqueId = ubUniqueId;
    }

    public String getUBUniqueId() {
        return ubUniqueId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String ubUniqueId;

        public Builder setUBUniqueId(String ubUniqueId) {
            this.ubUniqueId = ubUniqueId;
            return this;
        }

        public AdRequestParams build() {
            return new AdRequestParams(ubUniqueId);
        }
    }
}
