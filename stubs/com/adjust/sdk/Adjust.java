/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.Adjust. onCreate starts it with a config: on a
 * background thread it tracks the install session, which gives the install its adid (made once and
 * kept in the app's preferences, like the real SDK keeps it) and an attribution (the default
 * tracker, else organic); the attribution and session listeners hear it on the main looper. The
 * start is logged with its environment ("started: ..."); every tracked event and ad revenue is
 * logged ("trackEvent: ", "trackAdRevenue: ") with all its fields as JSON; nothing is sent anywhere.
 * onResume tracks a session and tells the session listener.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static volatile String adid;

    public static synchronized void onCreate(final AdjustConfig adjustConfig) {
        if (adjustConfig == null || TextUtils.isEmpty(adjustConfig.appToken)) {
            Log.e(TAG, "missing app token, Adjust not started");
            return;
        }
        config = adjustConfig;
        // an install tracked before (kept in the app's data) has its adid at once
        adid = prefs(adjustConfig).getString("adid", null);
        Log.d(TAG, "started: app token " + config.appToken + ", environment " + config.environment
                + ", default tracker " + config.defaultTracker + ", needs cost " + config.needsCost);
        new Thread(new Runnable() {
            @Override
            public void run() {
                trackInstall(adjustConfig);
            }
        }, "AdjustInstall").start();
    }

    private static void trackInstall(final AdjustConfig cfg) {
        SharedPreferences prefs = prefs(cfg);
        String id = prefs.getString("adid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", id).commit();
        }
        adid = id;
        final AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = id;
        attribution.trackerToken = cfg.defaultTracker;
        attribution.network = TextUtils.isEmpty(cfg.defaultTracker) ? "Organic" : "Tracker " + cfg.defaultTracker;
        Log.d(TAG, "install tracked: " + attribution);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cfg.attributionListener != null) {
                    cfg.attributionListener.onAttributionChanged(attribution);
                }
                sessionTracked(cfg);
            }
        });
    }

    private static SharedPreferences prefs(AdjustConfig cfg) {
        return cfg.context.getSharedPreferences("adjust_sdk", Context.MODE_PRIVATE);
    }

    private static void sessionTracked(AdjustConfig cfg) {
        if (adid == null) {
            AdjustSessionFailure failure = new AdjustSessionFailure();
            failure.message = "session not tracked: install not answered yet";
            failure.timestamp = String.valueOf(System.currentTimeMillis());
            if (cfg.sessionFailureListener != null) {
                cfg.sessionFailureListener.onFinishedSessionTrackingFailed(failure);
            }
            return;
        }
        AdjustSessionSuccess success = new AdjustSessionSuccess();
        success.adid = adid;
        success.message = "Session tracked";
        success.timestamp = String.valueOf(System.currentTimeMillis());
        if (cfg.sessionSuccessListener != null) {
            cfg.sessionSuccessListener.onFinishedSessionTrackingSucceeded(success);
        }
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "Adjust not started, event dropped: " + event);
            return;
        }
        Log.d(TAG, "trackEvent: " + event);
    }

    public static synchronized void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (config == null) {
            Log.e(TAG, "Adjust not started, ad revenue dropped: " + adRevenue);
            return;
        }
        Log.d(TAG, "trackAdRevenue: " + adRevenue);
    }

    public static synchronized void onResume() {
        if (config == null) {
            return;
        }
        final AdjustConfig cfg = config;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sessionTracked(cfg);
            }
        });
    }

    public static synchronized void onPause() {
        Log.d(TAG, "session paused");
    }

    public static synchronized boolean isEnabled() {
        return config != null;
    }

    /** Null until the install session has been answered. */
    public static String getAdid() {
        return adid;
    }
}
