// Stand-in for Google Play Billing's ProductDetails: one catalogue entry with its price offer.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String formattedPrice;
    private final long priceMicros;
    private final String currency;

    ProductDetails(String productId, String productType, String formattedPrice, long priceMicros, String currency) {
        this.productId = productId;
        this.productType = productType;
        this.formattedPrice = formattedPrice;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** Null for subscriptions. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    /** Null for one-time products; a subscription has one offer with one pricing phase. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType + ", price=" + formattedPrice
                + ", priceAmountMicros=" + priceMicros + ", currency=" + currency + "}";
    }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }

    public final class SubscriptionOfferDetails {
        public String getOfferToken() {
            // A fixed token made from the product id, where Play returns an opaque token issued by
            // the store.
            return productId + ":base";
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            // Always a single phase at the product's one price, where Play can list several
            // phases, such as a free trial before the base price.
            return Collections.singletonList(new PricingPhase());
        }
    }

    public final class PricingPhase {
        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }
}
