package com.fensatec.liboversea;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * A product query: the ids to look up and the answer with their details.
 */
public interface QueryProductDetail {
    List<String> getProductIdList();

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
