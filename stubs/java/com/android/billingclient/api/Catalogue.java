// Part of the stand-in for Google Play Billing (com.android.billingclient.api).
// The Play billing service cannot run here, so there is no Play Console listing to query: this
// is the stand-in's own product catalogue, shipped in code. Ids not listed here are not found.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The products the stand-in "sells": three one-time consumables and one subscription. */
final class Catalogue {
    static final List<ProductDetails> PRODUCTS = Collections.unmodifiableList(Arrays.asList(
            ProductDetails.inapp("coins_100", "100 Coins",
                    "A small pouch of 100 coins.", "$0.99", 990_000L, "USD"),
            ProductDetails.inapp("coins_550", "550 Coins",
                    "A chest of 550 coins, 10% extra.", "$4.99", 4_990_000L, "USD"),
            ProductDetails.inapp("gems_1200", "1200 Gems",
                    "A sack of 1200 gems.", "\u20ac9.99", 9_990_000L, "EUR"),
            ProductDetails.subs("vip_monthly", "VIP Monthly",
                    "No ads and a daily coin bonus, renewed every month.",
                    "vip_monthly-base-p1m-offer", "P1M", "$2.99", 2_990_000L, "USD")));

    private Catalogue() {
    }

    /** The product with this id and type ("inapp"/"subs"), or null when there is none. */
    static ProductDetails find(String productId, String productType) {
        for (ProductDetails details : PRODUCTS) {
            if (details.getProductId().equals(productId) && details.getProductType().equals(productType)) {
                return details;
            }
        }
        return null;
    }
}
