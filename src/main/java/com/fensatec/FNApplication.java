/*
 * Starts the SDK from Application.onCreate: it keeps the application context for static access,
 * builds the module providers, tracks activities, adds the device-active mission and then
 * announces that the application was created.
 */
package com.fensatec;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fensatec.lifecycles.FNActivityLifecycleCallbacks;
import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.missions.FNMissions;

/**
 * The game's Application: starts the SDK once the modules' content providers have registered
 * their factories.
 */
public class FNApplication extends Application {
    private static final String Tag = "FNApplication";
    private static Context smAppContext;

    public static Context getAppContext() {
        return smAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(Tag, "onCreate");
        smAppContext = getApplicationContext();
        // Must run before the broadcast below, because init builds the providers the broadcast
        // reaches; the factories are already registered, since content providers are created
        // before this method.
        FNContext.getInstance().init(this);
        registerActivityLifecycleCallbacks(FNActivityLifecycleCallbacks.getInstance());
        FNMissions.addDeviceActiveMission();
        FNLifecycleBroadcast.getInstance().onLifecycleApplicationCreate();
    }
}
