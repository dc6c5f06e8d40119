// Stand-in for Google Play Billing's PurchaseHistoryRecord (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in's history is the purchases it completed
// in paid mode (see PurchaseLedger). Only the members the SDK reads are present.
package com.android.billingclient.api;

import android.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/** A past purchase, kept after it was consumed. */
public final class PurchaseHistoryRecord {
    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int quantity;

    PurchaseHistoryRecord(String productId, String purchaseToken, long purchaseTime, int quantity) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.quantity = quantity;
    }

    @NonNull
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getQuantity() {
        return quantity;
    }
}
