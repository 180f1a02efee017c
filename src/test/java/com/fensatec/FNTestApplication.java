package com.fensatec;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.net.BindException;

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

    /** Another test run on this machine may hold the server's port: waits up to 10 min for it. */
    private static void startServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                FNServerStub.start(18480);
                return;
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                if (i % 30 == 0) {
                    System.out.println("port 18480 busy (another test run?), waiting");
                }
                Thread.sleep(1000);
            }
        }
    }
}
