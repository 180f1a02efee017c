/*
 * Stand-in for Firebase's com.google.firebase.FirebaseApp: the default app of the process, which
 * the other Firebase services need before they can be used.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        defaultApp = new FirebaseApp(context.getApplicationContext());
        Log.d("FirebaseApp", "default app initialized");
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}
