// Stand-in for Google Play Billing's AccountIdentifiers (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in keeps the id the app passed to
// BillingFlowParams and hands it back on the purchase. Only the member the SDK reads is present.
package com.android.billingclient.api;

import android.annotation.Nullable;

/** The ids the app attached to a purchase when it launched the flow. */
public final class AccountIdentifiers {
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    /** The value given to BillingFlowParams.Builder.setObfuscatedProfileId, or null. */
    @Nullable
    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
