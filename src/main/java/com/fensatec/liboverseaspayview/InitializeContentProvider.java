/*
 * When the content provider is created at process start, registers a factory for
 * OverseasPayViewProvider so this module receives FNContext lifecycle events.
 */
package com.fensatec.liboverseaspayview;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> {
            Log.d("ContentProvider", "liboverseaspayview");
            return new OverseasPayViewProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
