package com.fensatec.analysis;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A growth of the role (e.g. a skill or equipment level): what grew, from and to which value, and
 * why.
 */
public class FNGrowthInfo {
    private static final String Tag = "FNGrowthInfo";
    public String GrowthType;
    public int Before;
    public int After;
    public String Reason;

    public FNGrowthInfo(String growthType, int before, int after, String reason) {
        this.GrowthType = growthType;
        this.Before = before;
        this.After = after;
        this.Reason = reason;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("growth_type", GrowthType);
            json.put("before", Before);
            json.put("after", After);
            json.put("reason", Reason);
        } catch (JSONException e) {
            Log.d(Tag, "toJson: " + e.getMessage());
        }
        return json;
    }
}
