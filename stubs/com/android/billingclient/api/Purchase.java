// Stand-in for Google Play Billing's Purchase: the purchase record as JSON. The stand-in store
// has no signing key, so the signature is empty.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    static Purchase make(String packageName, String productId, String obfuscatedAccountId) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA." + UUID.randomUUID());
            o.put("packageName", packageName);
            o.put("productId", productId);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("purchaseToken", UUID.randomUUID().toString());
            o.put("obfuscatedAccountId", obfuscatedAccountId);
            o.put("quantity", 1);
            // Nothing here ever sets this to true: this stub's BillingClient has no
            // acknowledgePurchase, which the real client has.
            o.put("acknowledged", false);
            return new Purchase(o.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String account = json.optString("obfuscatedAccountId", null);
        return account == null ? null : new AccountIdentifiers(account);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
