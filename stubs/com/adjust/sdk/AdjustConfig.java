/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustConfig: app token, environment, default
 * tracker and the listeners Adjust.onCreate starts with.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;
    String defaultTracker;
    boolean needsCost;
    OnAttributionChangedListener attributionListener;
    OnSessionTrackingSucceededListener sessionSuccessListener;
    OnSessionTrackingFailedListener sessionFailureListener;

    /**
     * Takes any token and environment without the real SDK's checks. Here only Adjust.onCreate
     * refuses an empty token.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * The level is stored, but no stub code reads it, so it changes no logging.
     */
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public void setNeedsCost(boolean needsCost) {
        this.needsCost = needsCost;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.attributionListener = listener;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        this.sessionSuccessListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        this.sessionFailureListener = listener;
    }
}
