/*
 * Hooks the overseas module into FNContext's analysis registry when Android creates this content
 * provider, by adding a factory that later builds an OverseaProvider around the FNContext
 * singleton.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        Log.d("provider", "Oversea provider");
        // Runs before Application.onCreate: registers the factory that builds this module's provider.
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> {
            Log.d("[FN]", "[liboversea][InitializeContentProvider]onCreate");
            return new OverseaProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
