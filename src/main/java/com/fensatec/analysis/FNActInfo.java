/*
 * Bundles one game behaviour report and turns it into a JSON object with lower-case keys.
 */
package com.fensatec.analysis;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game activity/behaviour report: its type (category), description, key and value.
 */
public class FNActInfo {
    private static final String Tag = "FNActInfo";
    public String Type;
    public String Describe;
    public String Key;
    public String Value;

    public FNActInfo(String type, String describe, String key, String value) {
        this.Type = type;
        this.Describe = describe;
        this.Key = key;
        this.Value = value;
    }

    /**
     * A null field is put as null, which org.json treats as removing the key, so it is left out;
     * the catch only logs, and the object built so far is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", Type);
            json.put("describe", Describe);
            json.put("key", Key);
            json.put("value", Value);
        } catch (JSONException e) {
            Log.d(Tag, "toJson: " + e.getMessage());
        }
        return json;
    }
}
