/*
 * Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessaging: the push
 * registration token of this install, made at the first getToken and kept in the app's
 * preferences (later calls answer the same token). Needs the default FirebaseApp.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    public Task<String> getToken() {
        SharedPreferences prefs = app.getApplicationContext()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token;
        synchronized (FirebaseMessaging.class) {
            token = prefs.getString("token", null);
            if (token == null) {
                // The token is made here from random characters, unlike Firebase, which gets the
                // registration token from the FCM servers.
                token = random(22) + ":APA91b" + random(134);
                prefs.edit().putString("token", token).commit();
                Log.d("FirebaseMessaging", "new registration token " + token);
            }
        }
        return Task.forResult(token);
    }

    private static String random(int length) {
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(r.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
