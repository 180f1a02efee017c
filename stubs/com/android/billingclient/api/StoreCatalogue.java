// Stand-in data for Google Play Billing: the products this app sells in the stand-in store
// (what the Play Console would list). Not part of the billing library's API.
package com.android.billingclient.api;

final class StoreCatalogue {
    // product id, type, formatted price, price in micros, currency
    private static final String[][] PRODUCTS = {
            {"fn_gem_60", "inapp", "$0.99", "990000", "USD"},
            {"fn_gem_330", "inapp", "$4.99", "4990000", "USD"},
            {"fn_gem_1280", "inapp", "$19.99", "19990000", "USD"},
            {"fn_month_card", "subs", "$4.99", "4990000", "USD"},
    };

    private StoreCatalogue() {
    }

    static ProductDetails find(String productId) {
        for (String[] row : PRODUCTS) {
            if (row[0].equals(productId)) {
                return new ProductDetails(row[0], row[1], row[2], Long.parseLong(row[3]), row[4]);
            }
        }
        return null;
    }
}
