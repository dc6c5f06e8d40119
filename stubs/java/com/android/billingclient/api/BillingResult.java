// Stand-in for Google Play Billing's BillingResult (com.android.billingclient.api).
// The Play billing service cannot run here; this package answers in-process instead.
// Only the members the SDK calls are present: the response code and its debug message.
package com.android.billingclient.api;

import android.annotation.NonNull;

/** The outcome of a billing call: a {@link BillingClient.BillingResponseCode} and a debug text. */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage == null ? "" : debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** Never null; empty when the stand-in has nothing to add to the code. */
    @NonNull
    public String getDebugMessage() {
        return debugMessage;
    }

    static BillingResult ok() {
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }

    static BillingResult disconnected() {
        return new BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                "startConnection has not been called on this client");
    }
}
