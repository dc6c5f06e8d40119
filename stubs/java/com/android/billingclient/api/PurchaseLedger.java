// Part of the stand-in for Google Play Billing (com.android.billingclient.api).
// The Play billing service cannot run here, so there is no store account that owns purchases:
// this is the stand-in's own record of what was bought on this device. It stays empty unless a
// test switched the stand-in to paid mode (BillingClient.paid). It is process-wide, like the
// account the real store keeps, so it outlives any one BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/** Purchases completed in paid mode, with their acknowledge/consume state. */
final class PurchaseLedger {
    /**
     * Every purchase made, oldest first; consumed ones stay as history. Guarded by the class lock.
     * Package-private so that a test in this package can inspect or clear it.
     */
    static final List<Entry> entries = new ArrayList<>();

    private static final Random random = new Random();
    private static int sequence;

    private PurchaseLedger() {
    }

    /** One purchase and what has happened to it since. */
    static final class Entry {
        final String productId;
        final String productType;
        final String purchaseToken;
        final String orderId;
        final long purchaseTime;
        final String obfuscatedProfileId;
        boolean acknowledged;
        boolean consumed;

        Entry(String productId, String productType, String purchaseToken, String orderId,
                long purchaseTime, String obfuscatedProfileId) {
            this.productId = productId;
            this.productType = productType;
            this.purchaseToken = purchaseToken;
            this.orderId = orderId;
            this.purchaseTime = purchaseTime;
            this.obfuscatedProfileId = obfuscatedProfileId;
        }

        Purchase toPurchase() {
            return new Purchase(productId, purchaseToken, orderId, purchaseTime, 1,
                    Purchase.PurchaseState.PURCHASED, acknowledged, obfuscatedProfileId);
        }

        PurchaseHistoryRecord toHistoryRecord() {
            return new PurchaseHistoryRecord(productId, purchaseToken, purchaseTime, 1);
        }
    }

    /** Records a new paid purchase of {@code product}: PURCHASED, not acknowledged. */
    static synchronized Entry record(ProductDetails product, String obfuscatedProfileId) {
        sequence++;
        String token = "stand-in-token." + UUID.randomUUID();
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d",
                random.nextInt(10_000), random.nextInt(10_000), random.nextInt(10_000), sequence);
        Entry entry = new Entry(product.getProductId(), product.getProductType(), token, orderId,
                System.currentTimeMillis(), obfuscatedProfileId);
        entries.add(entry);
        return entry;
    }

    /** Whether this product is bought and not consumed (a subscription stays owned). */
    static synchronized boolean owns(String productId) {
        for (Entry entry : entries) {
            if (entry.productId.equals(productId) && !entry.consumed) return true;
        }
        return false;
    }

    /** The purchases of this type not yet consumed, oldest first. */
    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.productType.equals(productType) && !entry.consumed) result.add(entry.toPurchase());
        }
        return result;
    }

    /** Every purchase of this type ever made, consumed ones too, newest first. */
    static synchronized List<PurchaseHistoryRecord> history(String productType) {
        List<PurchaseHistoryRecord> result = new ArrayList<>();
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            if (entry.productType.equals(productType)) result.add(entry.toHistoryRecord());
        }
        return result;
    }

    /** Consumes a one-time purchase: it stops being owned and can be bought again. */
    static synchronized BillingResult consume(String purchaseToken) {
        Entry entry = find(purchaseToken);
        if (entry == null || entry.consumed) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                    "no owned purchase has this token");
        }
        if (!"inapp".equals(entry.productType)) {
            return new BillingResult(BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                    "a subscription is acknowledged, not consumed");
        }
        entry.consumed = true;
        entry.acknowledged = true;
        return BillingResult.ok();
    }

    /** Acknowledges an owned purchase; acknowledging it again is also OK. */
    static synchronized BillingResult acknowledge(String purchaseToken) {
        Entry entry = find(purchaseToken);
        if (entry == null || entry.consumed) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                    "no owned purchase has this token");
        }
        entry.acknowledged = true;
        return BillingResult.ok();
    }

    private static Entry find(String purchaseToken) {
        for (Entry entry : entries) {
            if (entry.purchaseToken.equals(purchaseToken)) return entry;
        }
        return null;
    }
}
