/*
 * Receives FNContext lifecycle events for the overseas pay view module, through the factory
 * registered in InitializeContentProvider. Apart from logging and the base-class calls, its one
 * effect is to initialise OverseasPayView when the main game activity is created. That registers
 * the purchase view unless the platform is excluded.
 */
package com.fensatec.liboverseaspayview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;

public class OverseasPayViewProvider extends BaseAnalysisProvider {

    private static final String Tag = OverseasPayViewProvider.class.getSimpleName();

    public OverseasPayViewProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onLifecycleMainActivityCreate(Activity activity) {
        Log.d(Tag, "onLifecycleMainActivityCreate");
        super.onLifecycleMainActivityCreate(activity);
        // Runs after the base handling and again on each main-activity creation, so init may run
        // more than once.
        OverseasPayView.getInstance().init();
    }

    @Override
    public void onLifecycleApplicationCreate() {
        Log.d(Tag, "onLifecycleApplicationCreate");
        super.onLifecycleApplicationCreate();
    }

    @Override
    public void onLifecycleActivityResume() {
        // Unlike the other lifecycle overrides, this one does not call super.
        Log.d(Tag, "onLifecycleLaunchActivityResume");
    }

    @Override
    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(Tag, "onLifecycleActivityResult");
        super.onLifecycleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {

    }




}
