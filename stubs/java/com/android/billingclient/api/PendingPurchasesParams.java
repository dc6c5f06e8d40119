// Stand-in for Google Play Billing's PendingPurchasesParams (com.android.billingclient.api).
// The Play billing service cannot run here. The stand-in accepts the setting; it never produces
// a pending purchase (nothing is paid later, out of band), so the setting changes nothing.
package com.android.billingclient.api;

import android.annotation.NonNull;

/** Which pending (paid later) purchases the client accepts. */
public final class PendingPurchasesParams {
    private final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProducts;

        private Builder() {
        }

        @NonNull
        public Builder enableOneTimeProducts() {
            oneTimeProducts = true;
            return this;
        }

        @NonNull
        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
