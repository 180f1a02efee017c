/*
 * Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics: logEvent logs
 * each event's name and its parameters' keys and values as JSON ("logEvent level_up {"level":12}");
 * nothing is sent anywhere. As in Firebase, a name must be 1-40 letters, digits or underscores
 * starting with a letter, else the event is dropped.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.e(TAG, "invalid event name, event dropped: " + name);
            return;
        }
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                    throw new IllegalArgumentException("parameter " + key, e);
                }
            }
        }
        Log.d(TAG, "logEvent " + name + " " + json);
    }
}
