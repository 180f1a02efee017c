/*
 * Drives one Google Play purchase from product lookup through server order creation to receipt
 * verification, and reports the outcome to one callback. Either the constructor or Pay stores the
 * order, builds a one-element product id list from its store product id and registers with
 * BillingClientManager. Setup completion asks for product details, a matching product leads to
 * order(), and the server order id returned there registers this object for purchase updates. The
 * fields order, orderId, productDetailInfo and billingError are shared across these asynchronous
 * callbacks, so each step relies on earlier steps having filled them.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.fensatec.callback.IFNCallback;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNMissions;
import com.fensatec.purchase.FNOrderInfo;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.purchase.IFNChannelPurchase;
import com.fensatec.purchase.PayStatus;
import com.fensatec.type.FNPayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePay implements BillingClientStateOvserver, QueryProductDetail, BillingFlow, IFNChannelPurchase {
    private static final String Tag = GooglePay.class.getSimpleName();
    private List<String> productIdList;
    private IFNCallback<FNOrderResult> callback;
    /**
     * Holds the latest error code and message; fireCallback passes them to onError on every
     * failure.
     */
    private BillingError billingError = new BillingError();
    private ProductDetails productDetailInfo;
    private FNOrderInfo order;
    private String orderId;

    public GooglePay(FNOrderInfo order, IFNCallback<FNOrderResult> callback) {
        Log.d(Tag, "GooglePay: " + order.toString());
        this.order = order;
        this.callback = callback;
        this.productIdList = new ArrayList<>();
        productIdList.add(order.StorePid);
        BillingClientManager.addBillingClientStateOvserver(this);
    }

    /**
     * Leaves every field null; such an instance gets its order and callback from Pay before use.
     */
    public GooglePay() {
    }

    @Override
    public void onBillingSetupFinished() {
        Log.d(Tag, "onBillingSetupFinished: ");
        // Runs once the billing client is ready; the product id list built earlier holds only
        // order.StorePid.
        BillingClientManager.addQueryProductDetail(this);
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        Log.d(Tag, "onProductDetailsResponse: " + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
        billingError.Init(billingResult);
        if (billingError.hasError()) {
            Log.d(Tag, "onProductDetailsResponse: " + billingError.getCode() + "," + billingError.getErrorMsg());
            fireCallback(PayStatus.PAY_FAILED);
            return;
        }
        // Reset so a detail from an earlier response is never reused; the first entry whose id
        // equals order.StorePid wins.
        productDetailInfo = null;
        for (ProductDetails productDetail : productDetailsList) {
            if (productDetail.getProductId().equals(this.order.StorePid)) {
                productDetailInfo = productDetail;
                break;
            }
        }
        // An empty list or a list without the store product id ends the flow as a failure.
        // billingError still holds this response, so onError receives its code.
        if (productDetailInfo == null) {
            Log.d(Tag, "onProductDetailsResponse: " + billingError.getCode() + "," + billingError.getErrorMsg());
            fireCallback(PayStatus.PAY_FAILED);
            return;
        }
        order();
    }

    private void fireCallback(PayStatus payStatus) {
        Log.d(Tag, "fireCallback: " + payStatus);
        // The shared singleton gets info and status before the null check, so it is updated even
        // when no callback is set.
        FNOrderResult result = FNOrderResult.getInstance();
        result.info = this.order;
        result.status = payStatus;
        if (callback == null) {
            return;
        }
        if (payStatus == PayStatus.SUCCESS) {
            callback.onSuccess(result);
        } else {
            // Failure callbacks carry the billingError code plus a message of the form "code,msg".
            callback.onError(billingError.getCode(), billingError.getCode() + "," + billingError.getErrorMsg());
        }
    }

    private void order() {
        Log.d(Tag, "order" + order.toString());
        // Sends the order fields to the server as strings; price is Amount turned to text, pt is
        // the Gop pay type and billVer is fixed.
        Map<String, String> params = new HashMap<>();
        params.put("title", this.order.Title);
        params.put("pid", this.order.Pid);
        params.put("store_pid", this.order.StorePid);
        params.put("price", this.order.Amount + "");
        params.put("params", this.order.Params);
        params.put("desc", this.order.Desc);
        params.put("billVer", "5.0.0");
        params.put("pt", String.valueOf(FNPayType.Gop));
        FNMissions.addPayOrderMission(params, new FNLoginHandler() {
            @Override
            public void onLoginResult(int ret, String msg) {
                Log.d(Tag, "onLoginResult: " + ret + "," + msg);
                // A nonzero ret fails with the message "order"; otherwise msg is the server order
                // id.
                billingError.setErrs(ret, "order");
                if (billingError.hasError()) {
                    fireCallback(PayStatus.PAY_FAILED);
                    return;
                }
                orderId = msg;
                // The id is stored as both order id and pay id before registering for purchase
                // updates, so onPurchasesUpdated and onPaySuc can send it as fn_orderid.
                FNOrderResult.getInstance().setOrderid(orderId);
                FNOrderResult.getInstance().setPayId(orderId);
                BillingClientManager.addPayResultOvserver(GooglePay.this);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList) {
        Log.d(Tag, "onPurchasesUpdated: " + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.d(Tag, "BillingResponseCode.OK");
                onPaySuc(purchasesList);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.d(Tag, "BillingResponseCode.ITEM_ALREADY_OWNED");
                // With no break, execution continues into the branch below, so an already owned
                // item starts the supplement queries and is still reported to the server and the
                // callback as a failure.
                supplement();
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.ERROR:
            default:
                // Every non-OK code reports the order identifiers and the response code to the
                // server, then copies the billing result into billingError for the callback.
                Log.d(Tag, responseCode + "");
                Map<String, String> params = new HashMap<>();
                params.put("fn_orderid", orderId);
                params.put("store_pid", order.StorePid);
                params.put("pid", order.Pid);
                params.put("param", order.Params);
                params.put("productType", productDetailInfo.getProductType());
                params.put("code", billingResult.getResponseCode() + "");
                FNMissions.addPayFailMission(params);
                billingError.Init(billingResult);
                fireCallback(PayStatus.PAY_FAILED);
                break;

        }
    }

    public void onPaySuc(List<Purchase> purchasesList) {
        Log.d(Tag, "onPaySuc: " + purchasesList);
        // A null or empty list fails with whatever billingError currently holds.
        if (purchasesList == null || purchasesList.size() == 0) {
            fireCallback(PayStatus.PAY_FAILED);
            return;
        }
        // Only the first purchase is sent for verification; any later entries are ignored.
        Purchase purchase = purchasesList.get(0);
        Log.d(Tag, "onPaySuc purchase: " + purchase.toString());
        Map<String, String> params = new HashMap<>();
        params.put("fn_orderid", orderId);
        params.put("signature", purchase.getSignature());
        params.put("receipt", purchase.getOriginalJson());
        params.put("store_pid", order.StorePid);
        params.put("pid", order.Pid);
        params.put("productType", productDetailInfo.getProductType());
        Log.d(Tag, "onPaySuc params = " + params.toString());
        //去fn server校验
        FNMissions.addPaySuccessMission(params, new FNLoginHandler() {
            @Override
            public void onLoginResult(int ret, String msg) {
                Log.d(Tag, "ret = " + ret + " msg = " + msg);
                // Server ret 0 is the only success; any other value goes into billingError
                // together with the server message.
                if (ret == 0) {
                    Log.d(Tag, "支付成功,fn_orderid=" + orderId);
                    fireCallback(PayStatus.SUCCESS);
                } else {
                    Log.d(Tag, "支付失败 fire callback");
                    billingError.setErrs(ret, msg);
                    fireCallback(PayStatus.PAY_FAILED);
                }
            }
        });
    }

    @Override
    public ProductDetails getProductDetails() {
        Log.d(Tag, "getProductDetails: " + productDetailInfo.toString());
        return productDetailInfo;
    }

    @Override
    public String getOrderid() {
        return this.orderId;
    }

    @Override
    public List<String> getProductIdList() {
        Log.d(Tag, "getProductIdList: " + productIdList.toString());
        return productIdList;
    }

    /**
     * Static and tied to no order: starts a purchase query for in-app products and another for
     * subscriptions.
     */
    public static void supplement() {
        Log.d(Tag, "Google Pay supplement");
        new QueryGooglePlayPurchaseAsync(BillingClient.ProductType.INAPP);
        new QueryGooglePlayPurchaseAsync(BillingClient.ProductType.SUBS);
    }

    @Override
    public IFNChannelPurchase getNewInstance() {
        // Returns an unconfigured instance so each payment can keep its own state.
        return new GooglePay();
    }

    @Override
    public void Pay(int type, FNOrderInfo orderInfo, IFNCallback<FNOrderResult> callback) {
        // Runs the supplement queries first, then repeats the constructor's setup on this
        // instance.
        supplement();
        this.order = orderInfo;
        this.callback = callback;
        this.productIdList = new ArrayList<>();
        productIdList.add(order.StorePid);
        BillingClientManager.addBillingClientStateOvserver(this);
    }
}
