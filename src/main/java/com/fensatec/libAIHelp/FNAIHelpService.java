/*
 * Wraps the AIHelp SDK as a process-wide customer service. init reads key, app id and domain from
 * AiHhelpCnf, and starts the SDK and registers with FNSdk only when all three are non-empty.
 * ShowCustomerService refreshes user info before opening the given entrance. updateUserInfo merges
 * role details into a JSON object without overriding keys the caller set, then hands user id,
 * name, zone and that JSON to the SDK.
 */
package com.fensatec.libAIHelp;

import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNApplication;
import com.fensatec.FNSdk;
import com.fensatec.conf.AiHhelpCnf;
import com.fensatec.protocol.IFNCustomerService;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONObject;

public class FNAIHelpService implements IFNCustomerService ,OnAIHelpInitializedCallback {

    private final static String TAG = "FNAIHelpService";
    /**
     * Makes init run its body at most once. It is set before the config check, so a call that
     * finds missing values is not retried later in the same process.
     */
    private boolean isInited = false;
    @Override
    public void onAIHelpInitialized(boolean initialized, String s) {
        Log.d(TAG, "onAIHelpInitialized: isSuccess = "+initialized+", message = "+s);
    }

    private FNAIHelpService() {
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * JVM class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final FNAIHelpService INSTANCE = new FNAIHelpService();
    }

    public static FNAIHelpService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(){
        if (isInited) {
            return;
        }
        this.isInited = true;
        Log.d(TAG, "init: ");
        String appKey = AiHhelpCnf.getInstance().getKey();
        String appId = AiHhelpCnf.getInstance().getAppid();
        String domain = AiHhelpCnf.getInstance().getDomain();

        // the app key is masked so it does not end up in the log
        String maskedKey = TextUtils.isEmpty(appKey) ? appKey : "***";
        Log.d(TAG, "init: appKey = " + maskedKey + ", appid = " + appId + ", dommain = " + domain);
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(domain)) {
            Log.d(TAG, "onLifecycleApplicationCreate: appKey = " + maskedKey + ", appid = " + appId + ", dommain = " + domain);
            AIHelpSupport.enableLogging(true);
            AIHelpSupport.init(FNApplication.getAppContext(), appKey,domain,appId);
            AIHelpSupport.setOnAIHelpInitializedCallback(this);
            // FNSdk only gets this service here, after the SDK init call, so registration happens
            // only when all three config values were non-empty.
            FNSdk.setmCustomerService(this);
        } else {
            Log.e(TAG, "onLifecycleApplicationCreate: appKey or appid or dommain is null");
        }
    }

    @Override
    public void ShowCustomerService(String faqId,JSONObject extra) {

        Log.d(TAG, "ShowAIHelp: entranceId = "+faqId);
        // User info is pushed before showing so the session carries the current role; the caller's
        // extra object may be modified in place.
        updateUserInfo(extra);
        AIHelpSupport.show(faqId);
    }

    public void updateUserInfo(JSONObject extra) {
        // A null extra becomes an empty object, so every field comes from role info, as in the
        // onPlayerLogin path.
        if (extra == null) {
            extra = new JSONObject();
        }

        FNRoleinfo roleinfo = FNUserinfo.getRoleinfo();
        // Each role field is added only when it has a value (positive number or non-empty string)
        // and the caller has not set that key. For example, a caller's "level" of 5 stays even if
        // the role is level 10.
        if (roleinfo.Level>0&&!extra.has("level")){
            try {
                extra.put("level",roleinfo.Level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(roleinfo.RoleIdStr)&&!extra.has("role_id")){
            try {
                extra.put("role_id",roleinfo.RoleIdStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(roleinfo.Name)&&!extra.has("role_name")){
            try {
                extra.put("role_name",roleinfo.Name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(roleinfo.Uid)&&!extra.has("cp_uid")){
            try {
                extra.put("cp_uid",roleinfo.Uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (roleinfo.ZoneId>0&&!extra.has("zone_id")){
            try {
                extra.put("zone_id",roleinfo.ZoneId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike the role fields, login_type and platform are always written and replace any
        // caller values.
        try {
            extra.put("login_type", FNUserinfo.getInstance().LoginType);
            extra.put("platform", FNUtils.getApplicationMetaData("FN_GAME_PLATFORM"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        FNUserinfo userinfo = FNUserinfo.getInstance();
        String userName = roleinfo.Name;
        if (TextUtils.isEmpty(userName)) userName = userinfo.Nick;

        // The name falls back to the account nick when the role has none. The server id is the
        // zone as text, so a zone of 0 is sent as "0".
        UserConfig config = new UserConfig.Builder()
                .setUserId(userinfo.FnUid)
                .setUserName(userName)
                .setServerId("" + roleinfo.ZoneId)
                .setCustomData(extra.toString())
                .build();
        AIHelpSupport.updateUserInfo(config);

        Log.d(TAG, "updateUserInfo:" + config.getFormatCustomData());
    }

}
