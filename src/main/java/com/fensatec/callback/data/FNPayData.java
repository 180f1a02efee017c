/*
 * Carries one payment the game reports and serialises it to JSON with snake_case keys.
 */
package com.fensatec.callback.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment the game reports itself (FNSdk.ReportPay).
 */
public class FNPayData {
    private static final String Tag = "FNPayData";
    public String OrderId;
    public String ProductId;
    public String Amount;
    public String Currency;
    public int PayType;

    public FNPayData(String orderId, String productId, String amount, String currency, int payType) {
        this.OrderId = orderId;
        this.ProductId = productId;
        this.Amount = amount;
        this.Currency = currency;
        this.PayType = payType;
    }

    /**
     * Amount goes out as a JSON string, e.g. "4.99" becomes "amount":"4.99", while pay_type is a
     * number; a null string field drops its key, and a JSONException is only logged.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", OrderId);
            json.put("product_id", ProductId);
            json.put("amount", Amount);
            json.put("currency", Currency);
            json.put("pay_type", PayType);
        } catch (JSONException e) {
            Log.d(Tag, "toJson: " + e.getMessage());
        }
        return json;
    }
}
