// Stand-in for Google Play Billing's Purchase (com.android.billingclient.api).
// The Play billing service cannot run here. A Purchase only exists when a test switched the
// stand-in to paid mode (BillingClient.paid) and then launched a billing flow; it is a snapshot
// of the stand-in's record (see PurchaseLedger). Only the members the SDK reads are present.
package com.android.billingclient.api;

import android.annotation.NonNull;
import android.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/** One purchase of one product, as the store reports it. */
public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;
    private final int quantity;
    private final int purchaseState;
    private final boolean acknowledged;
    private final String obfuscatedProfileId;

    Purchase(String productId, String purchaseToken, String orderId, long purchaseTime, int quantity,
            int purchaseState, boolean acknowledged, String obfuscatedProfileId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.quantity = quantity;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    /** The product ids bought; the stand-in sells one product per purchase. */
    @NonNull
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** The token that names this purchase in consume/acknowledge calls and to the backend. */
    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The store order id; the stand-in always sets one. */
    @Nullable
    public String getOrderId() {
        return orderId;
    }

    /** When it was bought, in milliseconds since the epoch. */
    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getQuantity() {
        return quantity;
    }

    /** A {@link PurchaseState} value. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Null when the flow was launched without an obfuscated profile id. */
    @Nullable
    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedProfileId == null ? null : new AccountIdentifiers(obfuscatedProfileId);
    }

    /** The states a purchase can be in. */
    public static final class PurchaseState {
        /** Paid for. */
        public static final int PURCHASED = 1;
        /** Started, to be paid later out of band; the stand-in never produces it. */
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
