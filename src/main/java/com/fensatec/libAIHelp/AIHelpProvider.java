/*
 * Connects the analysis provider hooks to the FNAIHelpService singleton. Once the account request
 * finishes, the service is initialised. Each player login then pushes the stored role and user
 * details to the help SDK, and the other hooks do nothing.
 */
package com.fensatec.libAIHelp;

import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;

import org.json.JSONObject;

public class AIHelpProvider extends BaseAnalysisProvider {
    private static final String TAG = "AiHelpProvider";
    public AIHelpProvider(FNContext ctx) {
        super(ctx);
    }

    @Override
    public void onLifecycleApplicationCreate() {

    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished()");
        FNAIHelpService.getInstance().init();
    }

    @Override
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {
        Log.d(TAG, "onPlayerLogin: ");
        // Passing null makes updateUserInfo build the custom data only from stored role info; the
        // login arguments are not used.
        FNAIHelpService.getInstance().updateUserInfo(null);
    }

    @Override
    public void ShowAIHelp(String faqId,JSONObject extra) {

    }
}
