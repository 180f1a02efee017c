/*
 * Fetches Google Play prices for a list of product ids and reports them as a map from product id
 * to formatted price. The constructor registers with BillingClientManager. When billing setup
 * finishes, onBillingSetupFinished queues this object as a product query, and the manager reads
 * getProductIdList and later calls onProductDetailsResponse. That method checks the result through
 * BillingError, then gathers one formatted price per product and the currency code. For one
 * configured app id it rewrites the currency symbol first.
 */
package com.fensatec.liboversea;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.fensatec.notifier.FNItemPriceNotifier;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.util.FNUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGooglePlayPriceList implements BillingClientStateOvserver, QueryProductDetail {

    private static final String Tag = GetGooglePlayPriceList.class.getSimpleName();
    private FNItemPriceNotifier callback;
    private List<String> productIdList;
    /**
     * Reset from each response by Init before hasError is checked.
     */
    private BillingError billingError = new BillingError();

    public GetGooglePlayPriceList(List<String> productIdList, FNItemPriceNotifier callback) {
        Log.d(Tag, "GetGooglePlayPriceList: " + productIdList.toString());
        this.productIdList = productIdList;
        this.callback = callback;
        // Registration starts the chain. The product query is queued only after billing setup
        // reports completion.
        BillingClientManager.addBillingClientStateOvserver(this);
    }

    @Override
    public void onBillingSetupFinished() {
        Log.d(Tag, "onBillingSetupFinished: ");
        BillingClientManager.addQueryProductDetail(this);
    }

    @Override
    public void onProductDetailsResponse(
            BillingResult billingResult, List<ProductDetails> productDetails) {
        // check billingResult
        // process returned productDetailsList
        Log.d(Tag, "onProductDetailsResponse: " + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());

        Map<String, String> items = new HashMap<>();

        // On error the empty map and an empty currency go to the global item-price notifier from
        // FNNotifierMgr, not to the callback passed to the constructor.
        billingError.Init(billingResult);

        if (billingError.hasError()) {
            Log.d(Tag, "onProductDetailsResponse: error : " + billingError.getCode() + "," + billingError.getErrorMsg());
            FNNotifierMgr.getItemPriceNotifier().onResult(items, "");
            return;
        }

        String appId = FNUtils.getApplicationMetaData("FN_APP_ID");
        String priceCodeFinal = "";
        for (ProductDetails detail : productDetails) {
            String price = "";
            String priceCode = "";
            // One-time products use their single offer's price. Subscriptions use the first
            // pricing phase of their first offer.
            if (BillingClient.ProductType.INAPP.equals(detail.getProductType()) && null != detail.getOneTimePurchaseOfferDetails()) {
                price = detail.getOneTimePurchaseOfferDetails().getFormattedPrice();
                priceCode = detail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                // Overwritten for every product that matches a type, so the reported currency is
                // the last one seen in the list.
                priceCodeFinal = priceCode;
            } else if (BillingClient.ProductType.SUBS.equals(detail.getProductType()) && null != detail.getSubscriptionOfferDetails()) {
                ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = detail.getSubscriptionOfferDetails().get(0);
                price = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                priceCode = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                priceCodeFinal = priceCode;
            }

            // Products with no readable price are left out of the map.
            if (TextUtils.isEmpty(price)) {
                continue;
            }

            // The symbol is a value already in items under the currency code, if there is one, and
            // otherwise the code itself. Because items is keyed by product id, it usually stays
            // the code.
            priceCode = items.get(priceCode) == null ? priceCode : items.get(priceCode);

            // Currency symbol replacement applies only for this one FN_APP_ID value.
            if ("636520694973465".equals(appId)) {
                price = replaceCurrencySymbol(price, priceCodeFinal, priceCode);
            }

            items.put(detail.getProductId(), price);
        }
        Log.d(Tag, "onProductDetailsResponse: " + items.toString() + "," + priceCodeFinal);
        // Success reports go to the constructor's callback, with the map and the last currency
        // code.
        this.callback.onResult(items, priceCodeFinal);
    }

    @Override
    public List<String> getProductIdList() {
        Log.d(Tag, "getProductIdList: " + productIdList.toString());
        return productIdList;
    }

    /**
     * Only prices that start with "$" change. When the symbol equals the code it is prepended, so
     * "$4.99" with "USD" gives "USD$4.99". Otherwise "$" is replaced, so "$4.99" with "€" gives
     * "€4.99".
     */
    private String replaceCurrencySymbol(String price, String currencyCode, String currencySymbol) {
        // 检查价格是否以美元符号 "$" 开头
        if (price.startsWith("$") && currencySymbol != null) {
            // 符号与货币代码相同时，在价格前加上该符号
            if (currencySymbol.equals(currencyCode)) {
                price = currencySymbol + price;
            } else {
                // 如果价格还不是以目标符号开头，则替换 "$"
                if (!price.startsWith(currencySymbol)) {
                    price = price.replace("$", currencySymbol);
                }
            }
        }
        return price;
    }

}
