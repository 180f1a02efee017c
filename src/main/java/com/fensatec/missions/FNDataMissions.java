package com.fensatec.missions;

import com.fensatec.FNAdjustInfo;
import com.fensatec.analysis.FNActInfo;
import com.fensatec.callback.data.FNPayData;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Game data reports to the FN server's data/report/* paths. Each report carries the player's
 * context at the time it is queued: the adjust id, login type and current role.
 */
public class FNDataMissions {

    private static void report(String path, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        FNRoleinfo role = FNUserinfo.getRoleinfo();
        params.put("adjust_id", FNAdjustInfo.adjustId);
        params.put("login_type", "" + FNUserinfo.getInstance().LoginType);
        params.put("zone_id", "" + role.ZoneId);
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.Name);
        params.put("role_level", "" + role.Level);
        params.putAll(FNMissions.params(keyValues));
        FNMissions.addToQueue(new FNMissions.ParamMission("/data/report/" + path, params));
    }

    public static void addReportLoginMission(String openIdMd5, long beginTime, boolean isNewUser) {
        report("login", "open_id", openIdMd5, "begin_time", "" + beginTime, "is_new_user", isNewUser ? "1" : "0");
    }

    public static void addRegisterReportMission(String openIdMd5) {
        report("register", "open_id", openIdMd5);
    }

    /** The role report: the player's open ids and the login type they came with. */
    public static void addOpenIdReportMission(String openid, String unionId, String miniOpenid, String openIdType) {
        report("role", "open_id", openid, "union_id", unionId, "mini_openid", miniOpenid, "login_type", openIdType);
    }

    public static void addLevelReportMission(int level) {
        report("level", "level", "" + level);
    }

    public static void addLoginStepMission(int step) {
        report("step", "step", "" + step);
    }

    public static void addBehaviorReportMission(FNActInfo info) {
        report("behavior", "info", info.toJson().toString());
    }

    public static void addPayReportMission(FNPayData payData) {
        report("pay", "info", payData.toJson().toString());
    }

    public static void addADReportMission(String source, String userId, int timestamp, int adType, String adUnitId, float revenue) {
        report("ad", "source", source, "user_id", userId, "timestamp", "" + timestamp, "ad_type", "" + adType,
                "ad_unit_id", adUnitId, "revenue", "" + revenue);
    }
}
