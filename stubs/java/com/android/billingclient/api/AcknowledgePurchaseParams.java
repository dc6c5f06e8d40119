// Stand-in for Google Play Billing's AcknowledgePurchaseParams (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client acknowledges in its own record
// of paid purchases (see PurchaseLedger).
package com.android.billingclient.api;

import android.annotation.NonNull;

/** The purchase to acknowledge, by token. */
public final class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    String purchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** @throws IllegalArgumentException when no token was set. */
        @NonNull
        public AcknowledgePurchaseParams build() {
            if (purchaseToken == null) throw new IllegalArgumentException("purchase token must be set");
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
