package com.fensatec.liboversea;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * A purchase flow: the product to buy, the FN order it pays, and the answer of the flow.
 */
public interface BillingFlow {
    ProductDetails getProductDetails();

    String getOrderid();

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList);
}
