// Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient.api).
// The Play billing service cannot run here; the stand-in client answers from its own catalogue,
// on the main looper.
package com.android.billingclient.api;

import android.annotation.NonNull;

import java.util.List;

/** Receives the answer of {@link BillingClient#queryProductDetailsAsync}. */
public interface ProductDetailsResponseListener {
    /** @param productDetailsList the products found (ids not in the catalogue are left out); never null. */
    void onProductDetailsResponse(@NonNull BillingResult billingResult,
            @NonNull List<ProductDetails> productDetailsList);
}
