/*
 * Registers, at content provider creation during app start, a factory that builds an
 * AIHelpProvider, so the analysis system creates the help provider without explicit wiring
 * elsewhere.
 */
package com.fensatec.libAIHelp;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        Log.d("provider", "AiHelp provider");
        FNContext.getInstance().getAnalysis().addAnalysisFactory(fnContext -> {
            Log.d("[FN]" , "[libAIHelp][InitializeContentProvider]onCreate");
            return new AIHelpProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
