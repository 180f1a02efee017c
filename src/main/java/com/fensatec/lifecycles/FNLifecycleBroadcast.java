/*
 * A process-wide singleton with no state of its own. Each method fetches the provider list from
 * FNContext's analysis registry, logs the providers' names, and calls the same-named method on
 * each one. A provider that throws ends the loop, and the providers after it miss that event.
 * Main-activity creation starts the online timer before the loop, and activity results go to
 * FNActivityResultManager after it.
 */
package com.fensatec.lifecycles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.fensatec.FNAdStatus;
import com.fensatec.FNContext;
import com.fensatec.FNOnlineTimer;
import com.fensatec.IFNPlugin;
import com.fensatec.callback.data.FNErrorData;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.ui.FNActivityResultManager;
import com.fensatec.user.FNRoleinfo;

import java.util.List;

/**
 * Passes each SDK event to every module provider that FNContext built, in registration order.
 */
public class FNLifecycleBroadcast {
    private static final String Tag = "FNLifecycleBroadcast";

    /**
     * Holder idiom: the JVM initializes SingletonHolder, and with it the instance, on the first
     * getInstance, and class initialization makes this thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final FNLifecycleBroadcast INSTANCE = new FNLifecycleBroadcast();
    }

    public static FNLifecycleBroadcast getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fetched again on every call and not cached here, so each event reaches whatever the registry
     * holds at that moment.
     */
    private List<IFNPlugin> providers() {
        return FNContext.getInstance().getAnalysis().getProviders();
    }

    /**
     * Joins the providers' simple class names with ", " for the log lines; providers A and B give
     * "A, B", and an empty list gives "".
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (IFNPlugin provider : providers()) {
            names.append(names.length() > 0 ? ", " : "").append(provider.getClass().getSimpleName());
        }
        return names.toString();
    }

    /**
     * Each event method walks the list twice, once in names() for the log and once to dispatch.
     */
    public void doLogin(int type) {
        Log.d(Tag, "doLogin -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.doLogin(type);
        }
    }

    /**
     * The arguments go to every provider unchanged; no range or null check is made here.
     */
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {
        Log.d(Tag, "onPlayerLogin -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onPlayerLogin(openIdType, fnUid, roleLevel, areaId, roleid, isGs);
        }
    }

    public void onCreateRole(String roleId, int areaId, String name) {
        Log.d(Tag, "onCreateRole -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onCreateRole(roleId, areaId, name);
        }
    }

    public void onReportError(FNErrorData fnErrorData) {
        Log.d(Tag, "onReportError -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onReportError(fnErrorData);
        }
    }

    public void onLifecycleApplicationCreate() {
        Log.d(Tag, "onLifecycleApplicationCreate -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleApplicationCreate();
        }
    }

    public void onLifecycleLaunchActivityDestroy() {
        Log.d(Tag, "onLifecycleLaunchActivityDestroy -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleLaunchActivityDestroy();
        }
    }

    /**
     * FNOnlineTimer is started before any provider hears of the main activity.
     */
    public void onLifecycleMainActivityCreate(Activity activity) {
        Log.d(Tag, "onLifecycleMainActivityCreate -> " + names());
        FNOnlineTimer.getInstance().start();
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleMainActivityCreate(activity);
        }
    }

    public void onLifecycleActivityStart() {
        Log.d(Tag, "onLifecycleActivityStart -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleActivityStart();
        }
    }

    public void onLifecycleActivityResume() {
        Log.d(Tag, "onLifecycleActivityResume -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleActivityResume();
        }
    }

    public void onLifecycleActivityPause() {
        Log.d(Tag, "onLifecycleActivityPause -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleActivityPause();
        }
    }

    public void onLifecycleActivityStop() {
        Log.d(Tag, "onLifecycleActivityStop -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleActivityStop();
        }
    }

    public void onLifecycleActivityCreate() {
        Log.d(Tag, "onLifecycleActivityCreate -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleActivityCreate();
        }
    }

    /**
     * Providers see the result first, and FNActivityResultManager gets it only after the loop ends
     * without an exception.
     */
    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(Tag, "onLifecycleActivityResult -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleActivityResult(requestCode, resultCode, data);
        }
        FNActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onLifecycleActivityNewIntent(Intent intent) {
        Log.d(Tag, "onLifecycleActivityNewIntent -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLifecycleActivityNewIntent(intent);
        }
    }

    /**
     * The same FNOrderResult object goes to every provider, so a change one provider makes is seen
     * by the next; this also holds for onPayFail and onPayCanceled.
     */
    public void onSettle(FNOrderResult fnOrderResult) {
        Log.d(Tag, "onSettle -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onSettle(fnOrderResult);
        }
    }

    public void onPayFail(FNOrderResult fnOrderResult) {
        Log.d(Tag, "onPayFail -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onPayFail(fnOrderResult);
        }
    }

    public void onPayCanceled(FNOrderResult fnOrderResult) {
        Log.d(Tag, "onPayCanceled -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onPayCanceled(fnOrderResult);
        }
    }

    public void onDeviceActive() {
        Log.d(Tag, "onDeviceActive -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onDeviceActive();
        }
    }

    /**
     * FNLoginManager calls this after a successful login when FNUserinfo marks the user as new.
     */
    public void onRegistration() {
        Log.d(Tag, "onRegistration -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onRegistration();
        }
    }

    public void toCs(int source) {
        Log.d(Tag, "toCs -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.toCs(source);
        }
    }

    public void toForum() {
        Log.d(Tag, "toForum -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.toForum();
        }
    }

    /**
     * The online time is passed through as given; no unit conversion happens here.
     */
    public void onReportOnlineTime(int onlineTime) {
        Log.d(Tag, "onReportOnlineTime -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onReportOnlineTime(onlineTime);
        }
    }

    public void onAccountRequestFinished() {
        Log.d(Tag, "onAccountRequestFinished -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onAccountRequestFinished();
        }
    }

    public void onShowAd(FNAdStatus adStatus, String type) {
        Log.d(Tag, "onShowAd -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onShowAd(adStatus, type);
        }
    }

    public void onLoadAd() {
        Log.d(Tag, "onLoadAd -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onLoadAd();
        }
    }

    public void onShare(int shareType, String imagePath) {
        Log.d(Tag, "onShare -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onShare(shareType, imagePath);
        }
    }

    /**
     * Every provider receives the same Bitmap instance.
     */
    public void onFacebookShare(Bitmap bitmap, String nativeImageURL) {
        Log.d(Tag, "onFacebookShare -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onFacebookShare(bitmap, nativeImageURL);
        }
    }

    public void onADRevenue(String currency, double revenue, String adUnitId, String network, String placement) {
        Log.d(Tag, "onADRevenue -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onADRevenue(currency, revenue, adUnitId, network, placement);
        }
    }

    public void onGuideFinish() {
        Log.d(Tag, "onGuideFinish -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onGuideFinish();
        }
    }

    /**
     * Every provider receives the same arrays that were passed in, so a change one provider makes
     * to them is seen by the next.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(Tag, "onRequestPermissionsResult -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onPlayerLevelUp(int roleLevel) {
        Log.d(Tag, "onPlayerLevelUp -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onPlayerLevelUp(roleLevel);
        }
    }

    /**
     * Like every broadcast here, nothing is returned or collected from the providers.
     */
    public void onSelServer(FNRoleinfo roleinfo) {
        Log.d(Tag, "onSelServer -> " + names());
        for (IFNPlugin provider : providers()) {
            provider.onSelServer(roleinfo);
        }
    }
}
