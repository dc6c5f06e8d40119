// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client connects at once and reports it
// through this listener on the main looper.
package com.android.billingclient.api;

import android.annotation.NonNull;

/** Told the outcome of {@link BillingClient#startConnection}. */
public interface BillingClientStateListener {
    /** The stand-in never drops its connection, so it never calls this; the SDK implements it. */
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(@NonNull BillingResult billingResult);
}
