/*
 * Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdk: one SDK per process that initializes
 * asynchronously (the listener hears it on the main looper) and shows the mediation debugger
 * (logged). It keeps the application context it was last given, through which the ad units
 * see whether the device is online.
 */
package com.applovin.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;
    private String mediationProvider;
    private Context context;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void showMediationDebugger() {
        Log.d(TAG, "mediation debugger shown (provider " + mediationProvider + ")");
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "initialized, mediation provider " + sdk.mediationProvider);
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration(sdk.mediationProvider));
                }
            }
        });
    }

    /** Used by the ad units: loads need an active network connection. */
    public static synchronized boolean isNetworkAvailable() {
        Context context = instance == null ? null : instance.context;
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
