// Stand-in for Google Play Billing's PurchasesResponseListener (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client answers from its own record of
// paid purchases, on the main looper.
package com.android.billingclient.api;

import android.annotation.NonNull;

import java.util.List;

/** Receives the answer of {@link BillingClient#queryPurchasesAsync}. */
public interface PurchasesResponseListener {
    /** @param purchases the purchases of the type that are bought and not consumed; never null. */
    void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases);
}
