// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client calls this once for every
// launchBillingFlow that returned OK, on the main looper.
package com.android.billingclient.api;

import android.annotation.NonNull;
import android.annotation.Nullable;

import java.util.List;

/** Receives the result of a purchase flow. */
public interface PurchasesUpdatedListener {
    /**
     * @param purchases the purchases made when the code is OK; null otherwise.
     */
    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
