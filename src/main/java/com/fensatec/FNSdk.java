/*
 * Static entry point the game calls to reach the SDK: login, payment, price lookup, account
 * binding and deletion, ads, sharing, permissions and many analytics reports. Most methods forward
 * to FNLifecycleBroadcast, queue work on FNMissions (domestic) or FNDataMissions (overseas) as
 * chosen by FNUtils.IsOverseas, or delegate to optional handler objects registered through the set
 * methods. Shared state lives in the FNUserinfo singleton and in the static FNAdjustInfo.adjustId,
 * which several report methods overwrite before queuing, so later reports carry the latest values.
 * A domestic login waits for privacy consent: Login only records a pending request until
 * FNContext.isReadPrivacy is true.
 */
package com.fensatec;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.analysis.FNActInfo;
import com.fensatec.analysis.FNGrowthInfo;
import com.fensatec.analysis.FNResourceChange;
import com.fensatec.callback.IFNCallback;
import com.fensatec.callback.PermissionCheckCallBack;
import com.fensatec.callback.data.FNDeviceData;
import com.fensatec.callback.data.FNErrorData;
import com.fensatec.callback.data.FNPayData;
import com.fensatec.conf.GameCnfV1;
import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.login.FNLoginManager;
import com.fensatec.missions.FNDataMissions;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNAdjustIDNotifier;
import com.fensatec.notifier.FNBindNotifier;
import com.fensatec.notifier.FNItemPriceNotifier;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginStatusChangeNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.notifier.FNShareNotifier;
import com.fensatec.notifier.FNSwitchLifeNotifier;
import com.fensatec.notifier.FnAdNoifier;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.protocol.IFNAdjust;
import com.fensatec.protocol.IFNCustomerService;
import com.fensatec.protocol.IFNFirebase;
import com.fensatec.protocol.IFNPayment;
import com.fensatec.protocol.IFNReview;
import com.fensatec.purchase.FNOrderInfo;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.purchase.FNPurchaseManager;
import com.fensatec.purchase.FNPurchaseViewManager;
import com.fensatec.type.FNReportType;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.MKUtil;
import com.fensatec.util.PermissionsUtil;
import com.fensatec.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Description：FN sdk的外部接口入口，游戏调用SDK的方法均从此处进入
 */
public class FNSdk {
    /**
     * Log tag used by every log line in this class.
     */
    public static String Tag = "FNSdk";
    /**
     * Held privacy listener: onPrivacyResult answers it at once and clears it when consent is
     * already recorded, otherwise it stays here to be answered later.
     */
    public static IFNCallBackHandler privacyCallBackHandler;
    /**
     * Optional handlers, each set by its own setter; the methods that use them log and fall back
     * or return when the handler is null.
     */
    private static IFNPayment mPayHandler;
    private static IFNAdjust mAdjustHandler;
    private static IFNReview reviewHandler;
    private static IFNFirebase mFirebaseHandler;
    private static IFNCustomerService mCustomerService;
    /**
     * Set by Login when a domestic login arrives before privacy consent; holdLoginType is the type
     * doLogin passes on for a non-quick login, and both go back to false and 0 after each login.
     */
    private static boolean isHoldLogin = false;
    private static int holdLoginType = 0;


    public static void setAdjustHandler(IFNAdjust handler) {
        Log.d(Tag, "setmAdjustHandler");
        mAdjustHandler = handler;
    }

    public static void setFirebaseHandler(IFNFirebase handler) {
        Log.d(Tag, "setmFirebaseHandler");
        mFirebaseHandler = handler;
    }

    public static void setmPayHandler(IFNPayment handler) {
        Log.d(Tag, "setPayHandler");
        mPayHandler = handler;
    }

    public static void setReviewHandler(IFNReview handler) {
        Log.d(Tag, "setReviewHandler");
        reviewHandler = handler;
    }

    public static void setmCustomerService(IFNCustomerService handler) {
        Log.d(Tag, "setmCustomerService");
        mCustomerService = handler;
    }

    /**
     * A null callback returns with no response; with no review handler the callback gets
     * onError(-100, "not supported") instead of a review.
     */
    public static void Review(final IFNCallback<Map> callback) {
        if (callback == null) {
            Log.d(Tag, "callback is null");
            return;
        }
        if (reviewHandler == null) {
            Log.d(Tag, "review not supported");
            callback.onError(-100,"not supported");
        } else {
            reviewHandler.Review(callback);
        }
    }

    /**
     * Quick mode is on when the application meta-data key FN_QUICK_KEY holds a non-empty value.
     */
    public static boolean isQuick() {
        return !TextUtils.isEmpty(FNUtils.getApplicationMetaData("FN_QUICK_KEY"));
    }

    public static boolean isOversea() {
        return FNUtils.IsOverseas(null);
    }

    /**
     * Overseas logins open the login view at once and clear any pending request; domestic ones
     * start only after privacy consent, and before that they just mark a login as pending.
     */
    public static void Login(FNLoginNotifier handler) {
        Log.d(Tag, "Login:" + FNContext.isReadPrivacy);
        if(isOversea()) {
            FNLoginManager.getNewInstance().LoginByView(handler);
            isHoldLogin = false;
            holdLoginType = 0;
        } else {
            if (FNContext.isReadPrivacy) {
                doLogin();
            } else {
                isHoldLogin = true;
            }
        }
    }

    /**
     * Needs a logged-in user: an empty FnUid fails with -1 "not login" (reported only if a handler
     * is given) and queues nothing; otherwise a delete mission is queued with an empty parameter
     * map.
     */
    public static void DelAccount(IFNHandler handler) {
        String uid = FNUserinfo.getInstance().FnUid;
        if (TextUtils.isEmpty(uid)) {
            if (handler != null) {
                handler.onFail(-1, "not login", null);
            }
            return;
        }
        FNMissions.addDelAccountMission(new HashMap<>(), handler);
    }

    public static void Login(int loginType, FNLoginNotifier handler) {
        FNLoginManager.getNewInstance().Login(loginType, handler);
    }

    /**
     * Quick mode always uses login type 5; otherwise the held type is used, and then the pending
     * state is reset so a later Login starts fresh.
     */
    private static void doLogin() {
        Log.d(Tag, "doLogin");
        if (isQuick()) {
            Log.d(Tag, "isQuick");
            FNLifecycleBroadcast.getInstance().doLogin(5);
        } else {
            FNLifecycleBroadcast.getInstance().doLogin(holdLoginType);
        }
        isHoldLogin = false;
        holdLoginType = 0;
    }

    /**
     * Shows the payment view instead of paying directly, so the logged pay type is fixed at 0;
     * fnOrderInfo and paymentNotifier must be non-null.
     */
    public static void Pay(FNOrderInfo fnOrderInfo, FnPaymentNotifier paymentNotifier) {
        Log.d(Tag, "Pay:" + fnOrderInfo.toString() + ",payType:" + 0);
        FNPurchaseViewManager.getInstance().PayView(fnOrderInfo, new IFNCallback<FNOrderResult>() {

            @Override
            public void onSuccess(FNOrderResult fnOrderResult) {
                paymentNotifier.onSuccess(fnOrderResult);
            }

            @Override
            public void onCancel() {
                paymentNotifier.onCancel();
            }

            @Override
            public void onError(int code, String msg) {
                // Joins code and message, e.g. code 1002 and "timeout" give "1002:timeout"; the
                // result passed on is the shared FNOrderResult instance, not one from this
                // callback.
                String error = code + ":" + msg;
                paymentNotifier.onFailed(FNOrderResult.getInstance(), error);
            }
        });
    }

    /**
     * Pays directly through FNPurchaseManager with the given type, mapping the outcomes to the
     * notifier the same way as the view-based overload.
     */
    public static void Pay(int type, FNOrderInfo fnOrderInfo, FnPaymentNotifier paymentNotifier) {
        Log.d(Tag, "Pay:" + fnOrderInfo.toString() + ",payType:" + type);
        FNPurchaseManager.getInstance().Pay(type, fnOrderInfo, new IFNCallback<FNOrderResult>() {

            @Override
            public void onSuccess(FNOrderResult fnOrderResult) {
                paymentNotifier.onSuccess(fnOrderResult);
            }

            @Override
            public void onCancel() {
                paymentNotifier.onCancel();
            }

            @Override
            public void onError(int code, String msg) {
                String error = code + ":" + msg;
                paymentNotifier.onFailed(FNOrderResult.getInstance(), error);
            }
        });
    }

    public static void getPriceList(List<String> list, FNItemPriceNotifier handler) {
        Log.d(Tag, "getPriceList");
        // With no payment handler the notifier still gets an answer: an empty price map with
        // currency "USD".
        if (mPayHandler == null) {
            Log.d(Tag, " not supported");
            if (handler != null)
                handler.onResult(new HashMap<>(), "USD");
            return;
        }
        mPayHandler.getPriceList(list, handler);
    }

    /**
     * Fills a new FNDeviceData from Build fields; on HarmonyOS the platform and OS strings set
     * first for Android are overwritten.
     */
    public static FNDeviceData getDeviceData() {
        FNDeviceData fnDeviceData = new FNDeviceData();
        fnDeviceData.setModel(Build.MODEL.trim());
        fnDeviceData.setBrand(Build.BRAND);
        fnDeviceData.setPlatform("android");
        fnDeviceData.setOs("Android " + Build.VERSION.RELEASE);
        if (FNUtils.isHarmonyOS()) {
            fnDeviceData.setPlatform("harmony");
            fnDeviceData.setOs("Harmony " + FNUtils.getHarmonyVersion());
        }
        // Needs the application context from FNContext to be available.
        ActivityManager activityManager = (ActivityManager) FNContext.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Total memory in bytes divided by 1048576 gives MiB, e.g. 4294967296 bytes gives "4096M".
        fnDeviceData.setMemory(memoryInfo.totalMem / 1048576L + "M");
        return fnDeviceData;
    }

    /**
     * A cached id stored under "adjustId" is delivered at once; the notifier is registered either
     * way, so it can be called again later.
     */
    public static void getAdjustId(FNAdjustIDNotifier adjustIDNotifier){
        if (MKUtil.containsKey("adjustId")){
            String adjustId = MKUtil.decodeString("adjustId");
            adjustIDNotifier.onResult(adjustId);
        }
        FNNotifierMgr.setAdjustIDNotifier(adjustIDNotifier);
    }

    /**
     * Overseas events are queued as login steps; domestic ones are queued as event reports with
     * the number as text, e.g. 3 becomes "3".
     */
    public static void onLogEvent(int event) {
        if (FNUtils.IsOverseas(null)) {
            FNDataMissions.addLoginStepMission(event);
        } else {
            FNMissions.addEventReportMission("" + event);
        }
    }

    public static void onLevelUp(int level) {
        Log.d(Tag, "onLevelUp:" + level);
        // Updates the cached level before the broadcast and the report, so both see the new level.
        FNUserinfo.getInstance().LevelUp(level);
        FNLifecycleBroadcast.getInstance().onPlayerLevelUp(level);
        if (FNUtils.IsOverseas(null)) {
            FNDataMissions.addLevelReportMission(level);
        } else {
            FNMissions.addPlayerLevelReportMission(level);
        }
    }

    public static void onFinishGuide() {
        Log.d(Tag, "onFinishGuide");
        // Activity id "100"; the last field is "1" on a new device and "0" otherwise, the same
        // pattern used for create_role and selServer.
        FNActInfo actInfo = new FNActInfo("100", "guide_finish", "guide_finish", FNUserinfo.getInstance().IsNewDevice?"1":"0");
        reportActivityBehavior(actInfo);
        FNLifecycleBroadcast.getInstance().onGuideFinish();
    }

    public static void onLogin(FNRoleinfo roleinfo, String adjustId) {
        Log.d(Tag, "onLogin adjustId:" + adjustId);
        // Stored first so the reports queued by onLogin already carry this id.
        FNAdjustInfo.adjustId = adjustId;
        onLogin(roleinfo);
    }

    public static void onLogin(FNRoleinfo roleinfo) {
        Log.d(Tag, "onLogin");
        FNUserinfo.getInstance().IsReportedOpenid = true;
        // The role is cached before the broadcast, which reads LoginType and FnUid from FNUserinfo
        // and takes the role fields from the argument.
        FNUserinfo.getInstance().initRoleInfo(roleinfo);
        FNLifecycleBroadcast.getInstance().onPlayerLogin("" + FNUserinfo.getInstance().LoginType, FNUserinfo.getInstance().FnUid, roleinfo.Level, roleinfo.ZoneId, roleinfo.RoleId, roleinfo.IsGs);
        if (FNUtils.IsOverseas(null)) {
            FNDataMissions.addOpenIdReportMission(roleinfo.Uid, "", "", FNUserinfo.getInstance().LoginType + "");
        } else {
            FNMissions.addPlayerUIDReportMission(roleinfo.Uid, roleinfo.ZoneId, roleinfo.RoleId, roleinfo.IsGs);
        }
        // Outside production a toast warns that the test environment is in use.
        if (!FNUtils.IsProduction()) {
            ToastUtil.toast("Current is Test Env");
        }

    }

    public static void onCreateRole(FNRoleinfo roleinfo) {
        Log.d(Tag, "onCreateRole");
        FNLifecycleBroadcast.getInstance().onCreateRole("" + roleinfo.RoleId, roleinfo.ZoneId, roleinfo.Name);
        FNActInfo actInfo = new FNActInfo("100", "create_role", "create_role", FNUserinfo.getInstance().IsNewDevice?"1":"0");
        reportActivityBehavior(actInfo);
    }

    /**
     * Broadcasts the chosen server and reports a "selServer" activity under key "login";
     * onSelectServer below does exactly the same.
     */
    public static void onSelServer(FNRoleinfo roleinfo) {
        FNLifecycleBroadcast.getInstance().onSelServer(roleinfo);
        FNActInfo actInfo = new FNActInfo("100", "selServer", "login", FNUserinfo.getInstance().IsNewDevice?"1":"0");
        reportActivityBehavior(actInfo);
    }

    public static void onSelectServer(FNRoleinfo roleinfo) {
        FNLifecycleBroadcast.getInstance().onSelServer(roleinfo);
        FNActInfo actInfo = new FNActInfo("100", "selServer", "login", FNUserinfo.getInstance().IsNewDevice?"1":"0");
        reportActivityBehavior(actInfo);
    }


    private static void reportLogin(FNRoleinfo enterRole, boolean isSelectRole) {
        if (isSelectRole) {
            FNUserinfo.getInstance().initRoleInfo(enterRole);
        } else {
            FNUserinfo.getInstance().initRoleInfo(enterRole);
        }
    }


    /**
     * onResourceChange and onGrowth both post their JSON to "/stats/report/goods_flow" through
     * FNMissions, whatever the region.
     */
    @Deprecated
    public static void onResourceChange(FNResourceChange info) {
        FNMissions.reportActivityBehavior(info.toJson(), "/stats/report/goods_flow");
    }

    @Deprecated
    public static void onGrowth(FNGrowthInfo info) {
        FNMissions.reportActivityBehavior(info.toJson(), "/stats/report/goods_flow");
    }

    /**
     * Unlike reportActivityBehavior, this sends overseas reports to FNDataMissions instead of the
     * game_activity path.
     */
    @Deprecated
    public static void onActivityProgress(FNActInfo info) {
        if (FNUtils.IsOverseas(null)) {
            FNDataMissions.addBehaviorReportMission(info);
        } else {
            FNMissions.reportActivityBehavior(info.toJson(), "/stats/report/game_activity");
        }
    }

    public static void reportGoodsFlow(FNResourceChange info) {
        FNMissions.reportActivityBehavior(info.toJson(), "/stats/report/goods_flow");
    }

    /**
     * Always goes through FNMissions to "/stats/report/game_activity", overseas included.
     */
    public static void reportActivityBehavior(FNActInfo info) {
        FNMissions.reportActivityBehavior(info.toJson(), "/stats/report/game_activity");

    }

    /**
     * Overwrites the adjust id, new-user flag, login type and FnUid before queuing the login
     * report, so later reports belong to this user; InitUserinfo does the same steps.
     */
    public static void reportLoginData(String openIdMd5, int openIdType, String oldUserId, long beginTime, boolean isNewUser) {

        FNAdjustInfo.adjustId = oldUserId;
        FNUserinfo.getInstance().IsNewUser = isNewUser;
        FNUserinfo.getInstance().LoginType = openIdType;
        FNUserinfo.getInstance().FnUid = openIdMd5;
        FNDataMissions.addReportLoginMission(openIdMd5, beginTime, isNewUser);

    }

    /**
     * Unlike ReportRegister, this leaves the cached LoginType unchanged.
     */
    public static void reportRegisterData(String openIdMd5, int openIdType, String oldUserId) {
        FNAdjustInfo.adjustId = oldUserId;
        FNDataMissions.addRegisterReportMission(openIdMd5);
    }

    public static void ReportPay(FNPayData fnPayData) {
        FNDataMissions.addPayReportMission(fnPayData);
    }

    /**
     * All arguments pass unchanged to the overseas ad report mission.
     */
    public static void ReportAdData(String paySource, String currentUserID, int timestamp, int adType, String adUnitID, float revenue) {
        FNDataMissions.addADReportMission(paySource, currentUserID, timestamp, adType, adUnitID, revenue);
    }

    public static void InitUserinfo(String openIdMd5, int openIdType, String oldUserId, long beginTime, boolean isNewUser) {
        FNUserinfo.getInstance().IsNewUser = isNewUser;
        FNUserinfo.getInstance().LoginType = openIdType;
        FNUserinfo.getInstance().FnUid = openIdMd5;
        FNAdjustInfo.adjustId = oldUserId;
        FNDataMissions.addReportLoginMission(openIdMd5, beginTime, isNewUser);
    }

    public static void ReportRegister(String openIdMd5, int openIdType, String oldUserId) {
       FNAdjustInfo.adjustId = oldUserId;
        FNUserinfo.getInstance().LoginType = openIdType;
        FNDataMissions.addRegisterReportMission(openIdMd5);
    }

    /**
     * Caches the role and adjust id, then reports a "create_role" behavior with its other fields
     * empty.
     */
    public static void ReportRoleInfo(FNRoleinfo enterRole, String oldUserId) {
        FNAdjustInfo.adjustId = oldUserId;
        FNUserinfo.getInstance().initRoleInfo(enterRole);
        FNActInfo actInfo = new FNActInfo("", "create_role", "", "");
        FNDataMissions.addBehaviorReportMission(actInfo);
    }

    public static void reportActionData(FNReportType fnReportType, String roleId, String roleName, int zoneId) {

        // An empty roleId keeps the cached role; any other value, null included because
        // "".equals(null) is false, overwrites id, name and zone.
        if (!"".equals(roleId)) {
            FNRoleinfo roleinfo = FNUserinfo.getRoleinfo();
            roleinfo.RoleIdStr = roleId;
            roleinfo.Name = roleName;
            roleinfo.ZoneId = zoneId;
        }

        String tag = "";
        // Only Login, CreateRole and GuideFinish set a tag; any other type leaves it empty and
        // nothing is reported. Login also queues an openid report for the current FnUid with type
        // "8".
        switch (fnReportType) {
            case Login:
                tag = "login";
                FNDataMissions.addOpenIdReportMission(FNUserinfo.getInstance().FnUid, "", "", "8");
                break;
            case CreateRole:
                tag = "create_role";
                break;
            case GuideFinish:
                tag = "guide_finish";
                break;
        }
        if (!TextUtils.isEmpty(tag)) {
            FNActInfo actInfo = new FNActInfo("", tag, "", "");
            FNDataMissions.addBehaviorReportMission(actInfo);
        }
    }

    public static void reportCustomizeAction(String type, String describe, String key, String value) {

        // The arguments map in order onto FNActInfo's type, describe, key and value, and go out as
        // an overseas behavior report.
        FNActInfo actInfo = new FNActInfo(type, describe, key, value);
        FNDataMissions.addBehaviorReportMission(actInfo);
    }

    public static void reportError(FNErrorData fnErrorData) {
        FNLifecycleBroadcast.getInstance().onReportError(fnErrorData);
    }

    public static void reportDrain(int nodeId) {
        // Same queue that onLogEvent uses for overseas events.
        FNDataMissions.addLoginStepMission(nodeId);
    }

    public static void onFriendsList(FNLoginHandler fnLoginHandler) {
        FNMissions.addFriendsListMission(fnLoginHandler);
    }

    public static void toCs(int source) {
        FNLifecycleBroadcast.getInstance().toCs(source);
    }

    public static void toForum() {
        FNLifecycleBroadcast.getInstance().toForum();
    }


    public static void onPrivacyResult(IFNCallBackHandler handler) {
        privacyCallBackHandler = handler;
        // Consent is answered immediately only when the SDK checks privacy itself and it has
        // already been read; the handler is then cleared so it gets the answer once.
        if (FNContext.sdkCheckPrivacy) {
            if (FNContext.isReadPrivacy) {
                privacyCallBackHandler.onSuccess("agree");
                privacyCallBackHandler = null;
            }
        }
    }

    public static void onLoginStatusChange(FNLoginStatusChangeNotifier notifier){
        FNNotifierMgr.setStatusChangeNotifier(notifier);
    }

    public static void onShowAd(FNAdStatus adStatus, String type, FnAdNoifier fnAdNoifier) {
        // Registers the notifier before broadcasting so callbacks from this show reach it; the
        // two-argument overload keeps whichever notifier was set before.
        FNNotifierMgr.setAdNoti(fnAdNoifier);
        FNLifecycleBroadcast.getInstance().onShowAd(adStatus, type);
    }

    public static void setAdCallback(FnAdNoifier fnAdNoifier) {
        FNNotifierMgr.setAdNoti(fnAdNoifier);
    }

    public static void onShowAd(FNAdStatus adStatus, String type) {
        FNLifecycleBroadcast.getInstance().onShowAd(adStatus, type);
    }

    public static void onLoadAd() {
        FNLifecycleBroadcast.getInstance().onLoadAd();
    }

    public static void onShare(int shareType, String imagePath){
        FNLifecycleBroadcast.getInstance().onShare(shareType,imagePath);
    }

    public static void onFacebookShare(Bitmap bitmap, String nativeImageURL, FNShareNotifier fnShareNotifier){
        //指定facebook分享监听
        FNNotifierMgr.setShareNotifier(fnShareNotifier);
        FNLifecycleBroadcast.getInstance().onFacebookShare(bitmap,nativeImageURL);
    }

    public static void onBindAccount(FNBindNotifier bindNotifier){
        // Default bind type 6.
        onBindAccount(6, bindNotifier);
    }

    public static void onBindAccount(int bindType, FNBindNotifier handler){
        // Every outcome reaches handler.onResponse with a JSON string: success gives code 0,
        // "suc", name and photo; cancel gives code -1, "cancel"; failure gives the code and
        // message received.
        FNLoginManager.getNewInstance().Bind(bindType, new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo userinfo) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 0);
                    json.put("msg", "suc");
                    FNUserinfo fnUserinfo = FNUserinfo.getInstance();
                    // Name and photo come from the FNUserinfo singleton, not from the userinfo
                    // argument.
                    json.put("name", fnUserinfo.Nick);
                    json.put("photo", fnUserinfo.Avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.onResponse(true, json.toString());
            }

            @Override
            public void onCancel() {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", -1);
                    json.put("msg", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.onResponse(false, json.toString());
            }

            @Override
            public void onFailed(String code, String msg) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", code);
                    json.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.onResponse(false, json.toString());
            }
        });
    }

    public static void onVibrator(int fade, int level){
        FNUtils.vibratorFeedback(fade, level);
    }

    public static void onReportAdjust(String fnAdjustEvent){
        // With no Adjust handler the event is logged as unsupported and dropped; onReportFirebase
        // does the same with its handler.
        if (mAdjustHandler == null) {
            Log.d(Tag, "not supported");
            return;
        } else  {
            mAdjustHandler.onEvent(fnAdjustEvent);
        }
    }

    public static void onReportFirebase(String fnFirebaseEvent){
        if (mFirebaseHandler == null) {
            Log.d(Tag, "not supported");
            return;
        } else  {
            mFirebaseHandler.onEvent(fnFirebaseEvent);
        }
    }

    public static void onPermission(String[] permission, PermissionCheckCallBack checkCallBack){
        // Runs the check against the current game activity from FNContext; a granted result calls
        // onPassPermission and a refused one calls onAgreePermission.
        PermissionsUtil.getInstance().checkPermissions(FNContext.getInstance().getGameActivity(), permission, new PermissionsUtil.IPermissionsResult() {
            @Override
            public void passPermissions() {
                checkCallBack.onPassPermission();
            }

            @Override
            public void forbidPermissions() {
                checkCallBack.onAgreePermission();
            }
        });
    }

    public static String getAdjustId(){
        // Returns whatever onLogin or a report method last stored.
        return FNAdjustInfo.adjustId;
    }
    public static void onLifeSwitch(FNSwitchLifeNotifier notifier){
        FNNotifierMgr.setSwitchLifeNotifier(notifier);
    }

    public static void ShowCustomerService(String showSource, JSONObject extend) {
        // Without a customer-service handler this only logs and shows nothing.
        if (mCustomerService == null) {
            Log.d(Tag, "ShowAIHelp mCustomerService is null");
            return;
        } else {
            mCustomerService.ShowCustomerService(showSource, extend);
        }
    }

    public static void GoToSite() {
        // Does nothing when no home URL is configured.
        if (TextUtils.isEmpty(GameCnfV1.getInstance().getHomeUrl())) {
            return;
        }
        FNRoleinfo roleinfo = FNUserinfo.getRoleinfo();
        String appId = FNUtils.getApplicationMetaData("FN_APP_ID");
        String userId = FNUserinfo.getInstance().FnUid;
        int zoneId = roleinfo.ZoneId;
        // For example, home H, app id A, uid U, role R and zone 3 give
        // "H?appid=A&uid=U&roleid=R&zoneid=3".
        String url = GameCnfV1.getInstance().getHomeUrl() + "?appid=" + appId + "&uid=" + userId + "&roleid=" + roleinfo.getRoleId() + "&zoneid=" + zoneId;
        Activity activity = FNContext.getInstance().getGameActivity();
        // Opened with ACTION_VIEW from the game activity, which must be set.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        activity.startActivity(intent);
    }

}
