/*
 * Registers, when this content provider is created, a factory with FNContext's analysis registry
 * that builds an FNMaxProvider, so MAX setup joins the host's provider lifecycle.
 */
package com.fensatec.libmax;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    public InitializeContentProvider() {
        super();
    }

    @Override
    public boolean onCreate() {
        Log.d("provider","Max provider");
        // The factory ignores its context argument and always builds the provider from
        // FNContext.getInstance().
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> {
            android.util.Log.d("[FN]", "[libMax][InitializeContentProvider]onCreate");
            return new FNMaxProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
