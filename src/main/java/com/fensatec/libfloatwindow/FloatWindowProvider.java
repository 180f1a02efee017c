/*
 * Shows the floating ball as soon as a player logs in, by overriding the login hook of
 * BaseAnalysisProvider; the login arguments themselves are ignored.
 */
package com.fensatec.libfloatwindow;

import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;

public class FloatWindowProvider extends BaseAnalysisProvider {

    private static final String Tag = FloatWindowProvider.class.getSimpleName();

    public FloatWindowProvider(FNContext context){
        super(context);
    }

    @Override
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {
        Log.d(Tag, "onPlayerLogin");

        FNFloatBallView.getInstance().Show();
    }
}
