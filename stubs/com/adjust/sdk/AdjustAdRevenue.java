/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustAdRevenue: one ad impression's revenue with
 * its source, network, unit and placement; toString gives them all as JSON.
 */
package com.adjust.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;
    private String adRevenueNetwork;
    private String adRevenueUnit;
    private String adRevenuePlacement;

    /**
     * Keeps any source as given. The real SDK refuses to track an ad revenue with no source, but
     * neither this stub nor Adjust.trackAdRevenue here checks it.
     */
    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        this.adRevenueNetwork = network;
    }

    public void setAdRevenueUnit(String unit) {
        this.adRevenueUnit = unit;
    }

    public void setAdRevenuePlacement(String placement) {
        this.adRevenuePlacement = placement;
    }

    /** e.g. {"source":"applovin_max_sdk","revenue":0.0042,"currency":"USD","network":...,"unit":...,"placement":...} */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("source", JSONObject.wrap(source)).put("revenue", JSONObject.wrap(revenue))
                    .put("currency", JSONObject.wrap(currency)).put("network", JSONObject.wrap(adRevenueNetwork))
                    .put("unit", JSONObject.wrap(adRevenueUnit)).put("placement", JSONObject.wrap(adRevenuePlacement))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
