// Stand-in for Google Play Billing's QueryPurchasesParams: the product type whose owned purchases are asked for.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private String productType;

    String getProductType() {
        return productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String type) {
            params.productType = type;
            return this;
        }

        public QueryPurchasesParams build() {
            return params;
        }
    }
}
