package com.fensatec.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON reading helpers over org.json.
 */
public class Jsonutil {
    private static final String Tag = "Jsonutil";

    /**
     * A JSON object read without exceptions: text that is not a JSON object reads as an empty map,
     * so a reply that never came reads like one without any key.
     */
    public static class JsonMap {
        private final JSONObject json;

        public JsonMap(JSONObject json) {
            this.json = null == json ? new JSONObject() : json;
        }

        public static JsonMap parse(String text) {
            if (null == text) {
                return new JsonMap(null);
            }
            try {
                return new JsonMap(new JSONObject(text));
            } catch (JSONException e) {
                Log.d(Tag, "parse: " + e.getMessage());
                return new JsonMap(null);
            }
        }

        /**
         * The number under key (numeric text counts), -1 when the key is absent or not a number,
         * so that a missing "ret" never reads as success 0.
         */
        public int getInt(String key) {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                return -1;
            }
        }

        /**
         * The value under key as text, "" when absent or null.
         */
        public String getString(String key) {
            if (json.isNull(key)) {
                return "";
            }
            return json.optString(key, "");
        }

        /**
         * The object under key, an empty map when absent or not an object.
         */
        public JsonMap getJsonMap(String key) {
            return new JsonMap(json.optJSONObject(key));
        }
    }
}
