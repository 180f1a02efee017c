/*
 * Connects Firebase to the SDK's analytics-provider lifecycle and forwards events to FNFirebase
 * and the FNFirebaseAnalytics singleton. At application create it starts the ad-ID thread,
 * initializes FirebaseApp and requests the push token. Analytics is set up only at main-activity
 * create, so the level, guide, login and settle callbacks depend on that having run first.
 * Registration, role creation, orders and new intents are accepted but do nothing.
 */
package com.fensatec.libfirebase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.purchase.FNOrderResult;
import com.google.firebase.FirebaseApp;

public class FNFirebaseProvider extends BaseAnalysisProvider {


    static final String TAG = FNFirebaseProvider.class.getSimpleName();

    public FNFirebaseProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onLifecycleApplicationCreate() {

        // The ad-ID lookup does not use Firebase, so it can start before initializeApp.
        FNFirebase.getAdId_async(FNContext.getInstance().getApplicationContext());

        Log.d(TAG, "onLifecycleApplicationCreate");

        // The default FirebaseApp has to exist before getFirebaseToken calls
        // FirebaseMessaging.getInstance(), so this call must come first.
        FirebaseApp.initializeApp(FNContext.getInstance().getApplicationContext());

        FNFirebase.getFirebaseToken();
    }

    @Override
    public void onLifecycleMainActivityCreate(Activity activity) {
        Log.d(TAG, "onLifecycleMainActivityCreate:");
        FNFirebaseAnalytics.getSingleton().init(FNContext.getInstance().getApplicationContext());

    }

    @Override
    public void onLifecycleActivityNewIntent(Intent intent) {
        Log.d(TAG, "onLifecycleLaunchActivityNewIntent");


    }

    @Override
    public void onPlayerLevelUp(int level) {

        Log.d(TAG, "onPlayerLevelUp:" + level);
        FNFirebaseAnalytics.getSingleton().onLevelUp(level);

    }

    @Override
    public void onRegistration() {
    }

    @Override
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {
        // The login type is sent as the "method" value of the login event.
        FNFirebaseAnalytics.getSingleton().onLogin(openIdType);
    }

    @Override
    public void onCreateRole(String roleId, int areaId, String name) {

    }

    @Override
    public void onGuideFinish() {
        FNFirebaseAnalytics.getSingleton().onGuideFinish();
    }

    @Override
    public void onSettle(FNOrderResult res) {
        Log.d(TAG, "onSettle:" + res.orderid);
        // The purchase event is logged at settlement; onOrder sends nothing.
        FNFirebaseAnalytics.getSingleton().onPurchase(res);
    }

    @Override
    public void onOrder(FNOrderResult res) {

    }

}
