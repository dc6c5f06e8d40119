// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient.api).
// The Play billing service cannot run here; the details come from the small catalogue the
// stand-in ships in code (see Catalogue). Only the fields the SDK reads are present.
package com.android.billingclient.api;

import android.annotation.NonNull;
import android.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/** A product's store listing: id, texts, type and price. */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    private ProductDetails(String productId, String productType, String title, String description,
            OneTimePurchaseOfferDetails oneTime, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
        this.oneTimePurchaseOfferDetails = oneTime;
        this.subscriptionOfferDetails = offers;
    }

    /** A one-time ("inapp") product with one price. */
    static ProductDetails inapp(String productId, String title, String description,
            String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
        return new ProductDetails(productId, "inapp", title, description,
                new OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, priceCurrencyCode),
                null);
    }

    /** A subscription ("subs") with one offer of one pricing phase. */
    static ProductDetails subs(String productId, String title, String description, String offerToken,
            String billingPeriod, String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
        PricingPhase phase = new PricingPhase(billingPeriod, formattedPrice, priceAmountMicros, priceCurrencyCode);
        SubscriptionOfferDetails offer = new SubscriptionOfferDetails(offerToken,
                new PricingPhases(Collections.singletonList(phase)));
        return new ProductDetails(productId, "subs", title, description, null,
                Collections.singletonList(offer));
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    /** "inapp" or "subs". */
    @NonNull
    public String getProductType() {
        return productType;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    /** The price of a one-time product; null for a subscription. */
    @Nullable
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** The offers of a subscription; null for a one-time product. */
    @Nullable
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    /** Whether {@code offerToken} names one of this subscription's offers. */
    boolean hasOffer(String offerToken) {
        if (subscriptionOfferDetails == null || offerToken == null) return false;
        for (SubscriptionOfferDetails offer : subscriptionOfferDetails) {
            if (offer.getOfferToken().equals(offerToken)) return true;
        }
        return false;
    }

    /** The single price of a one-time product. */
    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** The price as shown to the user, currency sign included, e.g. "$0.99". */
        @NonNull
        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** The price in millionths of the currency unit: 990000 for 0.99. */
        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        /** ISO 4217 code, e.g. "USD". */
        @NonNull
        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    /** One way to buy a subscription, named by its offer token. */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        /** Passed back in BillingFlowParams.ProductDetailsParams to buy this offer. */
        @NonNull
        public String getOfferToken() {
            return offerToken;
        }

        @NonNull
        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    /** The pricing phases of an offer, in the order they apply. */
    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        @NonNull
        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /** A price charged once per billing period. */
    public static final class PricingPhase {
        private final String billingPeriod;
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        PricingPhase(String billingPeriod, String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.billingPeriod = billingPeriod;
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** ISO 8601 period, e.g. "P1M" for a month. */
        @NonNull
        public String getBillingPeriod() {
            return billingPeriod;
        }

        @NonNull
        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        @NonNull
        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
