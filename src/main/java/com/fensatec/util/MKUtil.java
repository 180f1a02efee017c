package com.fensatec.util;

import android.content.Context;
import android.content.SharedPreferences;


/**
 * The SDK's small key-value store, kept in the SharedPreferences file "fn_sdk".
 */
public class MKUtil {
    private static final String Tag = "MKUtil";
    private static final String Name = "fn_sdk";

    private static SharedPreferences prefs() {
        return FNUtils.getContext().getSharedPreferences(Name, Context.MODE_PRIVATE);
    }

    public static void encode(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The stored text, "" when the key is absent.
     */
    public static String decodeString(String key) {
        return prefs().getString(key, "");
    }

    public static boolean containsKey(String key) {
        return prefs().contains(key);
    }

    public static void removeKey(String key) {
        prefs().edit().remove(key).apply();
    }
}
