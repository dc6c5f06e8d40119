/** Stand-in for Surfing's SurfingAdsParams: app id and product id, made by a builder (see README). */
package com.obraren.surfing;

public class SurfingAdsParams {

    final String appId;
    final String prdId;

    private SurfingAdsParams(Builder builder) {
        this.appId = builder.appId;
        this.prdId = builder.prdId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String appId;
        private String prdId;

        private Builder() {
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder prdId(String prdId) {
            this.prdId = prdId;
            return this;
        }

        public SurfingAdsParams build() {
            return new SurfingAdsParams(this);
        }
    }
}
