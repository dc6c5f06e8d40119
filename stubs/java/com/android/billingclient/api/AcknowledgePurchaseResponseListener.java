// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client acknowledges in its own record of
// paid purchases and answers on the main looper.
package com.android.billingclient.api;

import android.annotation.NonNull;

/** Receives the answer of {@link BillingClient#acknowledgePurchase}. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
