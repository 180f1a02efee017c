// Stand-in for Google Play Billing's QueryProductDetailsParams: the product ids and types asked for.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    private List<Product> productList;

    List<Product> getProductList() {
        return productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> list) {
            params.productList = list;
            return this;
        }

        /**
         * Unlike the library, whose builders throw, nothing is checked here, so a null, empty or
         * mixed-type product list, or a Product without an id or type, passes.
         */
        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static final class Product {
        private String productId;
        private String productType;

        String getProductId() {
            return productId;
        }

        String getProductType() {
            return productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product product = new Product();

            public Builder setProductId(String id) {
                product.productId = id;
                return this;
            }

            public Builder setProductType(String type) {
                product.productType = type;
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }
}
