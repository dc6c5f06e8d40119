// Stand-in for Google Play Billing's QueryPurchasesParams (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client answers from its own record of
// paid purchases (see PurchaseLedger).
package com.android.billingclient.api;

import android.annotation.NonNull;

/** Which owned purchases to list: those of one product type. */
public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    String productType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        private Builder() {
        }

        /** "inapp" or "subs". */
        @NonNull
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        /** @throws IllegalArgumentException when no product type was set. */
        @NonNull
        public QueryPurchasesParams build() {
            if (productType == null) throw new IllegalArgumentException("product type must be set");
            return new QueryPurchasesParams(productType);
        }
    }
}
