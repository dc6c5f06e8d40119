// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api).
// The Play billing service (the Play Store app) cannot run here, so this client answers
// in-process, on the main looper, from a catalogue shipped in code (Catalogue) and a record of
// purchases (PurchaseLedger). By default it is UNPAID: a billing flow launches, but no purchase
// completes (the listener hears USER_CANCELED). Only a test can switch it to paid: see `paid`.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.annotation.NonNull;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's connection to the store: product lookup, purchase flow, owned purchases. */
public final class BillingClient {
    /**
     * Paid mode. False (the default): launchBillingFlow completes no purchase. True: it completes
     * one purchase of the launched product. Package-private with no setter, so that only a test
     * placed in this package (src/test/java/com/android/billingclient/api/) can set it.
     */
    static volatile boolean paid;

    private static final int DISCONNECTED = 0;
    private static final int CONNECTED = 2;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        return new Builder();
    }

    /**
     * Connects at once: the state is connected on return and {@code listener} hears
     * onBillingSetupFinished(OK) on the main looper. The stand-in never disconnects.
     */
    public void startConnection(@NonNull BillingClientStateListener listener) {
        connectionState = CONNECTED;
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResult.ok()));
    }

    /** A {@link ConnectionState} value (the stand-in is never CONNECTING: it connects at once). */
    public int getConnectionState() {
        return connectionState;
    }

    /** OK for {@link FeatureType#SUBSCRIPTIONS} once connected. */
    @NonNull
    public BillingResult isFeatureSupported(@NonNull String feature) {
        if (connectionState != CONNECTED) return BillingResult.disconnected();
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) return BillingResult.ok();
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "unknown feature: " + feature);
    }

    /** Answers OK with the catalogue products that match id and type; other ids are not found. */
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
            @NonNull ProductDetailsResponseListener listener) {
        if (connectionState != CONNECTED) {
            post(() -> listener.onProductDetailsResponse(BillingResult.disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products()) {
            ProductDetails details = Catalogue.find(product.productId(), product.productType());
            if (details != null && !found.contains(details)) found.add(details);
        }
        post(() -> listener.onProductDetailsResponse(BillingResult.ok(), found));
    }

    /**
     * Starts a purchase of the one product in {@code params}. Returns OK when the flow launches;
     * the outcome then reaches the PurchasesUpdatedListener on the main looper:
     * unpaid (default): USER_CANCELED, no purchases; paid: OK with one new Purchase (PURCHASED,
     * not acknowledged), or ITEM_ALREADY_OWNED when the product is bought and not consumed.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (connectionState != CONNECTED) return BillingResult.disconnected();
        if (params.productDetailsParamsList().size() != 1) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR,
                    "the stand-in sells exactly one product per billing flow");
        }
        BillingFlowParams.ProductDetailsParams productParams = params.productDetailsParamsList().get(0);
        ProductDetails product = productParams.productDetails();
        if (Catalogue.find(product.getProductId(), product.getProductType()) == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                    "not in the catalogue: " + product.getProductId());
        }
        if ("subs".equals(product.getProductType()) && !product.hasOffer(productParams.offerToken())) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR,
                    "a subscription needs the offer token of one of its offers");
        }

        if (!paid) {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED,
                            "no payment can be made here (billing stand-in, unpaid)"),
                    null));
        } else if (PurchaseLedger.owns(product.getProductId())) {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED,
                            "already owned: " + product.getProductId()),
                    null));
        } else {
            Purchase purchase = PurchaseLedger.record(product, params.obfuscatedProfileId()).toPurchase();
            List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResult.ok(), purchases));
        }
        return BillingResult.ok();
    }

    /** Lists the purchases of the type bought (in paid mode) and not yet consumed. */
    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
            @NonNull PurchasesResponseListener listener) {
        BillingResult check = checkQuery(params.productType());
        if (check != null) {
            post(() -> listener.onQueryPurchasesResponse(check, new ArrayList<>()));
            return;
        }
        List<Purchase> owned = PurchaseLedger.owned(params.productType());
        post(() -> listener.onQueryPurchasesResponse(BillingResult.ok(), owned));
    }

    /** Lists every purchase of the type made (in paid mode), consumed ones included, newest first. */
    public void queryPurchaseHistoryAsync(@NonNull QueryPurchaseHistoryParams params,
            @NonNull PurchaseHistoryResponseListener listener) {
        BillingResult check = checkQuery(params.productType());
        if (check != null) {
            post(() -> listener.onPurchaseHistoryResponse(check, new ArrayList<>()));
            return;
        }
        List<PurchaseHistoryRecord> history = PurchaseLedger.history(params.productType());
        post(() -> listener.onPurchaseHistoryResponse(BillingResult.ok(), history));
    }

    /**
     * Consumes a one-time purchase this stand-in issued: OK, and it is no longer owned. An unknown
     * or already consumed token answers ITEM_NOT_OWNED; a subscription's token DEVELOPER_ERROR.
     */
    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener) {
        String token = params.purchaseToken();
        BillingResult result = connectionState != CONNECTED
                ? BillingResult.disconnected() : PurchaseLedger.consume(token);
        post(() -> listener.onConsumeResponse(result, token));
    }

    /** Acknowledges a purchase this stand-in issued: OK. An unknown token answers ITEM_NOT_OWNED. */
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
            @NonNull AcknowledgePurchaseResponseListener listener) {
        BillingResult result = connectionState != CONNECTED
                ? BillingResult.disconnected() : PurchaseLedger.acknowledge(params.purchaseToken());
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** Null when a purchase query may go ahead, else the result to answer it with. */
    private BillingResult checkQuery(String productType) {
        if (connectionState != CONNECTED) return BillingResult.disconnected();
        if (!"inapp".equals(productType) && !"subs".equals(productType)) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "unknown product type: " + productType);
        }
        return null;
    }

    private void post(Runnable callback) {
        mainHandler.post(callback);
    }

    /** Makes the one BillingClient an app uses. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder() {
        }

        /** Receives the outcome of every launchBillingFlow. Required. */
        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted and kept; the stand-in never produces a pending purchase. */
        @NonNull
        public Builder enablePendingPurchases(@NonNull PendingPurchasesParams pendingPurchasesParams) {
            this.pendingPurchasesParams = pendingPurchasesParams;
            return this;
        }

        /** @throws IllegalArgumentException when no PurchasesUpdatedListener was set. */
        @NonNull
        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("a PurchasesUpdatedListener must be set");
            return new BillingClient(listener);
        }
    }

    /** Result codes of billing calls. */
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Values of {@link BillingClient#getConnectionState()} that callers compare against. */
    public static final class ConnectionState {
        public static final int CONNECTING = 1;

        private ConnectionState() {
        }
    }

    /** Features for {@link BillingClient#isFeatureSupported}. */
    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }
}
