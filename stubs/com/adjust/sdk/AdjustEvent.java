/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustEvent: an event token with its callback
 * parameters, revenue and order id; toString gives them all as JSON.
 */
package com.adjust.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /** A later value under the same key replaces the earlier one. */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** e.g. {"eventToken":"k2ku21","callbackParameters":{"uid":"u42"},"revenue":19.99,"currency":"USD","orderId":"o1"} */
    @Override
    public String toString() {
        try {
            JSONObject o = new JSONObject().put("eventToken", JSONObject.wrap(eventToken))
                    .put("callbackParameters", new JSONObject(callbackParameters));
            if (revenue != null) {
                o.put("revenue", revenue).put("currency", JSONObject.wrap(currency));
            }
            if (orderId != null) {
                o.put("orderId", orderId);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
