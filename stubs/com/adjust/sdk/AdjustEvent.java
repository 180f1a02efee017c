/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustEvent: an event token with its callback
 * parameters, revenue and order id.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();
    public Double revenue;
    public String currency;
    public String orderId;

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

    @Override
    public String toString() {
        return "AdjustEvent{token=" + eventToken + ", params=" + callbackParameters
                + (revenue == null ? "" : ", revenue=" + revenue + " " + currency)
                + (orderId == null ? "" : ", orderId=" + orderId) + "}";
    }
}
