/*
 * Holds the logged-in user's account and device state as one lazily created instance with public
 * fields, plus a static role object reached through getRoleinfo. initUserInfo fills most fields
 * from a server JSON reply and merges per-login-type bind flags. resetUserInfo clears the identity
 * fields and resets the role. getInstance also makes sure a role object exists, so
 * getRoleinfo().Level reads a default role before any initRole call.
 */
package com.fensatec.user;

import android.text.TextUtils;
import android.util.Log;

import com.fensatec.util.MKUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FNUserinfo {
    private static String Tag = "FNUserinfo";
    private static FNUserinfo smInstance;
    /**
     * Static, so initRole or initRoleInfo can replace it independently of the user instance.
     */
    private static FNRoleinfo role;

    public String FnDeviceId = "";
    public String Token      = "";
    public String ztDeviceId = "";
    public String ztSession  = "";
    public boolean IsNewDevice = false;
    public boolean IsNewUser   = false;

    public String FnUid      = "";
    public String Nick       = "";
    public String Avatar     = "";
    public String ChannelId  = "";

    public String PlatDeviceId = "";
    public String PlatId      = "";

    public int  LoginType = 0;
    public long LoginAt   = 0;

    public String Ads     = "";
    public String Adspos  = "";
    public String MTKey   = "";

    public boolean IsReportedOpenid = false;
    public boolean IsBindWx = false;
    public boolean IsBindTel = false;
    /**
     * Keys are login-type ids. checkBindStatus treats a missing key as unbound.
     */
    private Map<Integer, Boolean> bindStatus = new HashMap<Integer, Boolean>();

    public String Openid = "";
    public String UnionId = "";
    public String MiniOpenid = "";

    /**
     * Double-checked creation under the class lock. Inside the same lock, the role is created if
     * it is missing.
     */
    public static FNUserinfo getInstance(){
        if(smInstance == null){
            synchronized (FNUserinfo.class){
                if(smInstance == null){
                    smInstance = new FNUserinfo();
                }

                if(role == null){
                    getRoleinfo();
                }
            }
        }

        return smInstance;
    }

    /**
     * Creates a default FNRoleinfo on first access. initRoleInfo or initRole can later swap in
     * another object.
     */
    public static FNRoleinfo getRoleinfo(){
        if(role == null){
            synchronized (FNUserinfo.class){
                role = new FNRoleinfo();
            }
        }

        return role;
    }

    public void initDeviceinfo(String deviceId, String token, boolean isNewDevice){
        this.FnDeviceId  = deviceId;
        this.Token  = token;
        this.IsNewDevice = isNewDevice;
    }

    public void initChannelType(String channel){
        this.ChannelId = channel;
    }

    /**
     * Missing string keys become empty strings through optString. login_type, however, is read
     * with getInt, so a reply without it throws JSONException after the fields above have already
     * been overwritten.
     */
    public void initUserInfo(JSONObject object) throws JSONException {
        Log.d(Tag, "initUserInfo jsonInfo = " + object.toString());
        this.FnDeviceId = object.optString("fn_deviceid");
        this.FnUid      = object.optString("fn_uid");
        this.Nick       = object.optString("nickname");
        this.Avatar     = object.optString("headimgurl");
        this.ChannelId  = object.optString("channel_id");
        this.PlatDeviceId = object.optString("plat_deviceid");
        this.PlatId       = object.optString("plat_id");
        this.Openid       = object.optString("openid");
        // PlatId没返回时用Openid
        if(TextUtils.isEmpty(this.PlatId) && !TextUtils.isEmpty(this.Openid)){
            this.PlatId = this.Openid;
        }
        this.UnionId      = object.optString("union_id");
        this.MiniOpenid   = object.optString("mini_openid");
        int loginType = object.getInt("login_type");
        //login_type 等于8或者0时，保留上一次loginType
        if(loginType != 0 && loginType != 8)
            this.LoginType = loginType;
        this.LoginAt    = object.optLong("login_at");
        this.IsReportedOpenid = object.optBoolean("is_new");
        this.IsBindTel  = object.optBoolean("is_bind_tel");
        this.IsBindWx   = object.optBoolean("is_bind_wx");
        this.IsNewUser  = object.optBoolean("is_new_user");
        this.ztDeviceId = object.optString("zt_deviceid");
        this.ztSession  = object.optString("zt_session");
        this.MTKey      = object.optString("mt_key");

        // Stored through MKUtil under the key ztDeviceId, including an empty string when the reply
        // lacks zt_deviceid.
        MKUtil.encode("ztDeviceId", this.ztDeviceId);

        JSONObject accBindStatus = object.optJSONObject("acc_bind_status");
        if(accBindStatus != null){
            Iterator<String> iter = accBindStatus.keys();
            while (iter.hasNext()){
                String key = iter.next();
                Boolean status = accBindStatus.optBoolean(key);
                // A non-numeric key makes Integer.parseInt throw NumberFormatException, which is
                // not a JSONException. Entries merge into the existing map, so bindings missing
                // from the reply remain.
                bindStatus.put(Integer.parseInt(key), status);
            }
        }
        // Marks the current login type as bound. Example: if LoginType was 3 and the reply gives
        // 8, LoginType stays 3 and key 3 is set to true.
        bindStatus.put(this.LoginType, true);
    }

    /**
     * Unlike initRole, ignores null so the existing role is kept.
     */
    public void initRoleInfo(FNRoleinfo roleinfo) {
        if (roleinfo == null) {
            return;
        }
        role = roleinfo;
    }

    public void initRole(FNRoleinfo roleinfo){
        role = roleinfo;
    }

    /**
     * Token, LoginType, LoginAt, the bind flags, bindStatus and the zt fields are left untouched.
     * The role object is reset in place rather than replaced.
     */
    public void resetUserInfo(){
        this.FnDeviceId = "";
        this.FnUid      = "";
        this.Nick       = "";
        this.Avatar     = "";
        this.ChannelId  = "";
        this.PlatDeviceId = "";
        this.PlatId       = "";
        this.Openid       = "";
        this.UnionId      = "";
        this.MiniOpenid   = "";
        this.IsReportedOpenid = false;

        if(role != null){
            role.reset();
        }
    }

    /**
     * Writes into the shared static role, so the level sent by refreshStatus follows it.
     */
    public void LevelUp(int level){
        role.Level = level;
    }

    /**
     * Returns false for login types never recorded, so a missing entry is never unboxed.
     */
    public boolean checkBindStatus(int loginType){
        if(!bindStatus.containsKey(loginType)){
            return false;
        }

        return bindStatus.get(loginType);
    }

    public void setBindStatus(int loginType, boolean status){
        bindStatus.put(loginType, status);
    }
}
