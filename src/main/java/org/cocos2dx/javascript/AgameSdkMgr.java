/*
 * Connects the game's JavaScript layer to FNSdk for login, rewarded ads, payment, event reporting
 * and account deletion; SDK callbacks answer by evaluating ThirdMgr.* script strings through
 * Cocos2dxJavascriptJavaBridge on the GL thread. Callbacks reach the shared instance through inst.
 * initSDK has to run before playAdMob, because the reward that reaches script comes only from the
 * ad callback it registers. Log and evalStr both append to a static text buffer, and
 * writeLogToScript sends that buffer to script and empties it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.fensatec.FNAdStatus;
import com.fensatec.FNSdk;
import com.fensatec.IFNHandler;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FnAdNoifier;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.purchase.FNOrderInfo;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ToastUtil;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AgameSdkMgr {
    /**
     * Shared instance that the anonymous SDK callbacks use to call evalStr and Log.
     */
    public static AgameSdkMgr inst = new AgameSdkMgr();

    public static boolean adSdkInitSuccess = false;        // 是否接入SDK初始化成功
    public static boolean sdkInitSuccess = false;
    public static boolean isLogin = false;            // 是否登陆
    public static boolean isSandBox = false;         // 是否为沙盒环境
    public static String TAG = "AGameSdk";
    public static String uid = "";


    public void initSDK(Activity activity) {
        Log("start init sdk ----> ");
        // Starts the device-id lookup on a background thread and returns at once, so the id may
        // not be ready when registration finishes.
        GetDeviceId.initDeviceId(AppActivity.Inst);

        //广告回调
        FNSdk.setAdCallback(new FnAdNoifier() {
            @Override
            public void onPlayStart() {
                Log.d("FNSdkAd", "ad onPlayStart");
            }
            @Override
            public void onPlayEnd() {
                Log.d("FNSdkAd", "ad onPlayEnd");
            }
            @Override
            public void onPlayFailed() {
                Log.d("FNSdkAd", "ad onPlayFailed");
            }
            @Override
            public void onLoaded() {
                Log.d("FNSdkAd", "ad onLoaded");
            }
            @Override
            public void onLoadFail() {
                Log.d("FNSdkAd", "ad onLoadFail");
            }
            @Override
            public void onAdClosed(boolean i) {
                Log.d("FNSdkAd", "ad onAdClosed");
            }
            @Override
            public void onAdPlayClicked() {
                Log.d("FNSdkAd", "ad onAdPlayClicked");
            }

            @Override
            public void onReward(double amount, String currency) {
                Log.d("FNSdkAd", "ad onAdPlayClicked:" + amount + ",currency:"+currency);
                // The reward result goes back to script through evalStr, so ThirdMgr.onAdMobResult
                // runs on the GL thread and not on the SDK's callback thread.
                inst.evalStr("ThirdMgr.onAdMobResult(0)");
                inst.Log("onUserRewarded");
            }

            @Override
            public void onInstalled(String packageName, String appName) {
                Log.d("FNSdkAd", "ad onInstalled:" + packageName + ",appName:"+appName);
            }


        });
    }

    public void loadAd() {

    }

    public void playAdMob() {
        // Returns without a result; a granted reward arrives later through onReward in the
        // callback that initSDK registered.
        FNSdk.onShowAd(FNAdStatus.RewardVideo, "ad");
    }

    private void showAd()
    {
    }

    // 登陆游戏
    public void onLoginGame(int loginType) {
        // Success builds the script call from the SDK's user data; cancel and failure only toast
        // and log, and nothing is sent back to script.
        FNSdk.Login(new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo user) {
                ToastUtil.toast("登录成功");
                Log.d("MainActivity", "FNLoginNotifier:" + user.toString());
                String uid = user.Uid;                //用户id
                String token = user.Token;          //登录验证Token
                int loginType = user.LoginType;                    //登录类型

                String appID = FNUtils.getApplicationMetaData("FN_APP_ID");                           //登录应用id
                // The channel comes from the user's LoginType reported by the SDK, not from the
                // method argument; e.g. LoginType 2 gives "android_wx".
                String channel = "android_" + inst.getSdkTagByTye(loginType);                 //登录渠道

                // Every argument passes through quoteJs, so quotes or line breaks in a nickname
                // cannot break the generated script.
                String evalStr = "ThirdMgr.onLoginSDKBack(" + quoteJs(uid) + "," + quoteJs(token) + "," + quoteJs(user.Nick) + "," + quoteJs(appID) + "," + quoteJs(channel) + ")";
                inst.evalStr(evalStr);
            }
            @Override
            public void onCancel() {
                ToastUtil.toast("取消登录");
                Log.d("MainActivity", "FNLoginNotifier:" + "onCancel");
            }
            @Override
            public void onFailed(String i, String msg) {
                ToastUtil.toast("登录失败");
                Log.d("MainActivity", "FNLoginNotifier:" + "onFailed");
            }
        });

    }

    // 转义为JS字符串字面量
    private static String quoteJs(String str) {
        // String.valueOf makes a null field the text "null", which JSONObject.quote turns into a
        // quoted literal; e.g. He said "hi" becomes "He said \"hi\"".
        return JSONObject.quote(String.valueOf(str));
    }

    /**
     * Maps the SDK login-type codes to channel tags; any code without a case, such as 7, gives
     * "unkown".
     */
    public String getSdkTagByTye(Integer type){
        switch (type){
            case 1:
                return "youke";
            case 2:
                return "wx";
            case 3:
                return "qq";
            case 4:
                return "tel";
            case 6:
                return "fb";
            case 9:
                    return "google";
            case 10:
                return "kakao";
            case 5:
                    return "quicksdk";
            case 8:
                    return "data";
            case 0:
                return "dialog";
        }
        return "unkown";
    }

    //绑定账号
    public void onBindAccount(int bindType) { }

    //上报游戏数据
    public void onReportGame(String report_type, String report_data_str) throws JSONException {
        // A malformed JSON string, or a missing key read below with getInt or getString, throws
        // JSONException to the caller.
        JSONObject j = new JSONObject(report_data_str);
        // Step events are handled before the server_id check, so they need only "stepid".
        if(report_type.equals("enter_step")){
            FNSdk.onLogEvent(j.getInt("stepid"));
            return;
        }
        // Every other report type is dropped silently when no server_id is given.
        if(!j.has("server_id")){
            return;
        }
        // These four keys are required for all remaining report types, including custom events
        // that never use them.
        String role_id = j.getString("role_id");
        Integer server_id = j.getInt("server_id");
        String role_name = j.getString("role_name");
        String platform_uid = j.getString("platform_uid");

        if(report_type.equals("guide_end")){
            FNSdk.onFinishGuide();
        }else if(report_type.equals("client_uplevel")){
            FNSdk.onLevelUp(j.getInt("char_level"));
        }else if(report_type.equals("client_enter_game")){
            // Entering the game reports the same role both as a server selection and as a login.
            FNSdk.onSelectServer(new FNRoleinfo(server_id, role_id, role_name, false, platform_uid, ""));
            FNSdk.onLogin(new FNRoleinfo(server_id, role_id, role_name, false, platform_uid, ""));
        }else if(report_type.equals("client_create_role")){
            FNSdk.onCreateRole(new FNRoleinfo(server_id, role_id, role_name, false, platform_uid, ""));
            FNSdk.onReportAdjust("k2ku21");
        }else{
            // Any other report type is sent by name to onReportFirebase and also needs an
            // "adjust_token" key for onReportAdjust.
            Log("上报Firebase自定义事件 --reportType--> " + report_type);
            FNSdk.onReportFirebase(report_type);
            String adjust_token = j.getString("adjust_token");
            Log("上报Adjust自定义事件 --adjust_token--> " + adjust_token);
            FNSdk.onReportAdjust(adjust_token);
        }
    }

    //支付
    public void onPayGame(String goodsId, String page, String cnyPrice, String gameServerId, String priceStr, String goodsName, String goodsDes) {
        // gameServerId has to be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        FNOrderInfo orderinfo = new FNOrderInfo("1", page, "pay_scene", Integer.parseInt(gameServerId), goodsName, priceStr, priceStr, "");
        // Payment outcomes only toast and log here; nothing is sent back to script.
        FNSdk.Pay(orderinfo,new FnPaymentNotifier() {
            @Override
            public void onSuccess(FNOrderResult result) {
                ToastUtil.toast("支付成功");
                inst.Log("FnPaymentNotifier:" + result.toString());
            }
            @Override
            public void onCancel() {
                ToastUtil.toast("支付取消");
                inst.Log("FnPaymentNotifier:");
            }
            @Override
            public void onFailed(FNOrderResult result, String msg) {
                ToastUtil.toast("支付失败:"+msg);
                inst.Log("FnPaymentNotifier:" + result.toString() + ",msg:"+msg);
            }
        });
    }


    //登出账号
    public void onLogOut() { }

    //删除账号
    public void delAccount() {
        // The deletion outcome is only written to logcat.
        FNSdk.DelAccount(new IFNHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d(TAG, "del_account success");

            }

            @Override
            public void onFail(int code, String msg, JSONObject result) {
                Log.d(TAG, "del_account fail");
            }
        });
    }

    /**
     * Static buffer that collects every evaluated script and every Log line until writeLogToScript
     * empties it.
     */
    private static String logInfoStr = "";
    /**
     * Records the script in the buffer, then posts the evaluation to the GL thread, where the
     * JavaScript engine is driven.
     */
    public void evalStr(final String _str) {
        logInfoStr += "\n" + _str;
        AppActivity.Inst.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "evalStr =>" + _str);
                Cocos2dxJavascriptJavaBridge.evalString(_str);
            }
        });
    }

    /**
     * Sends the collected log text to script as one string literal inside ThirdMgr.writeLog.
     */
    public void writeLogToScript() {
        // 转义反斜杠、引号和换行，保证能作为JS字符串传递
        String strR = "" + logInfoStr;
        // Backslashes are doubled first so the escapes added next are not doubled again; e.g. a"b\
        // becomes a\"b\\.
        strR = strR.replace("\\", "\\\\");
        strR = strR.replaceAll("\"", "\\\\\"");
        strR = strR.replaceAll("\n", "\\\\n");
        final String logText = strR;
        // The buffer is cleared before the post runs, so lines logged after this point go into the
        // next flush.
        logInfoStr = "";

        AppActivity.Inst.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String evalStr = "ThirdMgr.writeLog(\"" + logText + "\")";
                Log.d(TAG, "evalStr =>" + evalStr);
                Cocos2dxJavascriptJavaBridge.evalString(evalStr);
            }
        });
    }

    /**
     * Also appends to the buffer, so each logged line is eventually sent to script as well.
     */
    public void Log(String str) {
        logInfoStr += "\n" + str;
        Log.d(TAG, str);
    }


}
