// Stand-in for Google Play Billing's BillingFlowParams: the product to buy and the app's account id.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private List<ProductDetailsParams> productDetailsParamsList;
    private String obfuscatedAccountId;

    List<ProductDetailsParams> getProductDetailsParamsList() {
        return productDetailsParamsList;
    }

    String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            params.obfuscatedAccountId = id;
            return this;
        }

        /**
         * The real build throws IllegalArgumentException when no product details are given; this
         * one accepts any list, including none.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    public static final class ProductDetailsParams {
        private ProductDetails productDetails;
        /**
         * Stored but never read here, so the chosen subscription offer has no effect in this stub.
         */
        private String offerToken;

        ProductDetails getProductDetails() {
            return productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) {
                params.productDetails = details;
                return this;
            }

            public Builder setOfferToken(String token) {
                params.offerToken = token;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
