/*
 * Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics: logEvent logs
 * each event's name and parameters and keeps it (loggedEvents(), for tests); nothing is sent
 * anywhere. As in Firebase, a name must be 1-40 letters, digits or underscores starting with a
 * letter, else the event is dropped.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();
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
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (events) {
            events.add(new Pair<>(name, copy));
        }
        Log.d(TAG, "logEvent " + name + " " + copy);
    }

    /** For tests: the events logged so far (name, parameters), oldest first. */
    public static List<Pair<String, Bundle>> loggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
