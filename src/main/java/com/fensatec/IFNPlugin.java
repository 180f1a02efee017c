/*
 * Contract for a plugin that reacts to SDK events: login and pay requests, player and role events,
 * Activity lifecycle callbacks, payment results, ads, sharing, anti-addiction, floating round view
 * and permission events. Many methods share names and arguments with calls FNSdk makes on
 * FNLifecycleBroadcast, such as doLogin, onPlayerLogin, onCreateRole, onShowAd and onSelServer.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fensatec.callback.data.FNErrorData;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import java.util.List;

import org.json.JSONObject;

public interface IFNPlugin {

    /**
     * FNSdk passes type 5 in quick mode, otherwise its held login type, to the matching
     * FNLifecycleBroadcast.doLogin call.
     */
    void doLogin(int type);
    void doPay(int payType);
    /**
     * In FNSdk.onLogin the matching broadcast passes the login type as text, then the level, zone,
     * role id and isGs taken from the role.
     */
    void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs);
    void onPlayerLogout();
    void getPriceList(List<String> list);
    void onPlayerRegister(String openIdMd5, String openIdType);
    void onCreateRole(String roleId, int areaId, String name);
    void exit(FNUserinfo exitUserInfo);
    void onReportAdjustEvent(String fnAdjustEvent);
    void onReportError(FNErrorData fnErrorData);
    void onBindAccount(String token, boolean isGuest);

    // FN sdk统一生命周期回调接口
    void onLifecycleApplicationCreate();
    void onLifecycleLaunchActivityDestroy();
    void onLifecycleMainActivityCreate(Activity activity);
    void onLifecycleActivityStart();
    void onLifecycleActivityResume();
    void onLifecycleActivityPause();
    void onLifecycleActivityStop();
    void onLifecycleActivityCreate();
    void onLifecycleActivityRestart();
    /**
     * Same arguments as Activity.onActivityResult.
     */
    void onLifecycleActivityResult(int requestCode, int resultCode, Intent data);
    void onLifecycleActivityNewIntent(Intent intent);

    // PayCallback
    void onOrder(FNOrderResult fnOrderResult);

    void onSettle(FNOrderResult fnOrderResult);

    void onPay(int result, int billingSource);

    void onOrderStatusChanged(FNOrderResult fnOrderResult);

    void onPayFail(FNOrderResult fnOrderResult);

    void ShowAIHelp(String showSource, JSONObject extend);

    void onPayCanceled(FNOrderResult fnOrderResult);

    void onDeviceActive();

    void onRegistration();

    void toCs(int source);

    void toForum();

    void onAntiAddict();

    void onAntiAddictCountDown();

    void onAntiAddictBan();

    void onReportOnlineTime(int onlineTime);

    void onLoadingComplete();

    void onFcmFinished();

    void onAccountRequestFinished();

    void onVersionCheckUpdate();

    void onFloatsRoundViewItemClick(int roundId);

    void onFoldFloatsRoundView(int roundId);

    void setFloatsRoundViewRedPoint(int roundId, int itemIndex);

    void onPrivacyAuthorization(boolean agree);

    void onFetchInsertionGameInfo(int codeTag);

    void onShowAd(FNAdStatus adStatus, String type);

    void onLoadAd();

    void onShare(int shareType, String imagePath);

    void onFacebookShare(Bitmap bitmap, String nativeImageURL);

    void onADRevenue(String currency, double revenue, String adUnitId, String network, String placement);

    void onGuideFinish();

    /**
     * Same arguments as Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Permissions the plugin needs, as opposed to the optional ones it can run without.
     */
    String[] getRequiredPermissions();

    String[] getOptionalPermissions();

    void onPlayerLevelUp(int roleLevel);

    void onSelServer(FNRoleinfo roleinfo);
}
