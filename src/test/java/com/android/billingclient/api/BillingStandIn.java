package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Test-side control of the billing stand-in: the paid switch and a look at its purchases. */
public final class BillingStandIn {
    private BillingStandIn() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    /** Back to unpaid with no purchases; for @After. */
    public static void reset() {
        BillingClient.paid = false;
        synchronized (PurchaseLedger.class) {
            PurchaseLedger.entries.clear();
        }
    }

    /** The newest purchase made in paid mode, or null. */
    public static Purchase lastPurchase() {
        synchronized (PurchaseLedger.class) {
            int n = PurchaseLedger.entries.size();
            return n == 0 ? null : PurchaseLedger.entries.get(n - 1).toPurchase();
        }
    }

    /** Play tells {@code listener} of a paid purchase of {@code productId} made outside this session. */
    public static void deliverPurchase(PurchasesUpdatedListener listener, String productId) {
        Purchase purchase = new Purchase(productId, "token-" + System.nanoTime(), "GPA.elsewhere",
                System.currentTimeMillis(), 1, Purchase.PurchaseState.PURCHASED, false, "");
        listener.onPurchasesUpdated(BillingResult.ok(), new ArrayList<>(List.of(purchase)));
    }

    /** Whether the product is bought and not consumed. */
    public static boolean owns(String productId) {
        return PurchaseLedger.owns(productId);
    }
}
