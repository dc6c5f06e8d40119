// Stand-in for Google Play Billing's ConsumeResponseListener (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client consumes in its own record of
// paid purchases and answers on the main looper.
package com.android.billingclient.api;

import android.annotation.NonNull;

/** Receives the answer of {@link BillingClient#consumeAsync}. */
public interface ConsumeResponseListener {
    /** @param purchaseToken the token that was to be consumed. */
    void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
