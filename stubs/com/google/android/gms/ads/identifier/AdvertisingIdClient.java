/*
 * Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient:
 * the device's advertising id, made once and kept (in the app's preferences here; on a phone Play
 * services keeps it); limit-ad-tracking off. As in Play services, it must not be asked on the main
 * thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("gms_ads_identifier", Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = prefs.getString("adid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("adid", id).commit();
            }
            return new Info(id, false);
        }
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
