/*
 * Creating an instance registers it with BillingClientManager, which calls onBillingSetupFinished
 * once the client is connected. That call queries the owned purchases of the given product type,
 * and each purchase goes to FNMissions as a pay-success mission. The token is consumed only when
 * the mission answers ret 0, so a purchase the server does not accept stays owned and can show up
 * in a later query.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fensatec.missions.FNMissions;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each owned purchase of one product type to the FN server as paid, and consumes it once
 * the server has accepted it.
 */
public class QueryGooglePlayPurchaseAsync implements BillingClientStateOvserver {
    private static final String Tag = QueryGooglePlayPurchaseAsync.class.getSimpleName();
    private final String productType;

    public QueryGooglePlayPurchaseAsync(String productType) {
        this.productType = productType;
        BillingClientManager.addBillingClientStateOvserver(this);
    }

    @Override
    public void onBillingSetupFinished() {
        BillingClientManager.queryPurchases(productType, (billingResult, purchases) -> {
            Log.d(Tag, "onQueryPurchasesResponse " + productType + ": " + billingResult.getResponseCode() + "," + purchases.size());
            // On any non-OK response code the purchase list is ignored for this call.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            for (Purchase purchase : purchases) {
                report(purchase);
            }
        });
    }

    private void report(Purchase purchase) {
        AccountIdentifiers account = purchase.getAccountIdentifiers();
        Map<String, String> params = new HashMap<>();
        params.put("fn_orderid", account == null ? "" : account.getObfuscatedAccountId());
        params.put("signature", purchase.getSignature());
        params.put("receipt", purchase.getOriginalJson());
        // Only the first product id is sent.
        params.put("store_pid", purchase.getProducts().get(0));
        params.put("productType", productType);
        FNMissions.addPaySuccessMission(params, (ret, msg) -> {
            Log.d(Tag, "supplement " + purchase.getPurchaseToken() + ": " + ret + "," + msg);
            if (ret == 0) {
                BillingClientManager.consume(purchase.getPurchaseToken());
            }
        });
    }
}
