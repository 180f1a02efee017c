/*
 * Registers the float window module's provider factory when Android creates this content provider,
 * ahead of the application's onCreate.
 */
package com.fensatec.libfloatwindow;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        Log.d("provider", "FloatWindow provider");
        // Runs before Application.onCreate: registers the factory that builds this module's provider.
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> {
            Log.d("[FN]", "[libfloatwindow][InitializeContentProvider]onCreate");
            // The factory ignores its context argument and passes the FNContext singleton, the
            // same object init hands in.
            return new FloatWindowProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
