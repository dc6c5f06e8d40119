// Stand-in for Google Play Billing's PurchaseHistoryResponseListener (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client answers from its own record of
// paid purchases, on the main looper.
package com.android.billingclient.api;

import android.annotation.NonNull;
import android.annotation.Nullable;

import java.util.List;

/** Receives the answer of {@link BillingClient#queryPurchaseHistoryAsync}. */
public interface PurchaseHistoryResponseListener {
    /**
     * @param purchaseHistoryRecords every purchase of the type ever made, newest first; the
     *     stand-in passes an empty list, never null, but callers must allow null.
     */
    void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
            @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
