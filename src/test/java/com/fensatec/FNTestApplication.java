package com.fensatec;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.net.URI;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import fnserver.FNServerStub;

/**
 * The part of the Android host that Robolectric leaves out: Android creates the manifest's
 * content providers before Application.onCreate, and the FN server stand-in answers on loopback.
 * Providers register their factories in FNContext, which lives for the whole JVM, so they are set
 * up once.
 */
public class FNTestApplication extends FNApplication {
    private static boolean providersCreated = false;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        ShadowLog.stream = System.out;
        try {
            startServer();
            if (!providersCreated) {
                providersCreated = true;
                ProviderInfo[] providers = getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
                for (ProviderInfo info : providers) {
                    Robolectric.setupContentProvider(
                            (Class<ContentProvider>) Class.forName(info.name), info.authority);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("test host start failed", e);
        }
        super.onCreate();
    }

    /** The FN server stand-in listens at the port that FN_SERVER_URL names. */
    private void startServer() throws Exception {
        FNServerStub.start(new URI(getPackageManager().getApplicationInfo(getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("FN_SERVER_URL")).getPort());
    }
}
