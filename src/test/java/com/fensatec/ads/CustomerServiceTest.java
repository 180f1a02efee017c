/*
 * Checks which entrance and which user data the SDK hands AIHelp when the game opens customer
 * service. Each test logs a role in first. show() then parses the "show entrance" log into the
 * entrance and the user JSON, whose customData field is itself a JSON string.
 */
package com.fensatec.ads;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.conf.AiHhelpCnf;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class CustomerServiceTest extends FNTestBase {

    /** Shows the entrance; answers the entrance AIHelp logged it showed and the user's data. */
    private Pair<String, JSONObject> show(String entrance, JSONObject extra) throws Exception {
        int before = logs("AIHelp", "show entrance ").size();
        FNSdk.ShowCustomerService(entrance, extra);
        List<String> shown = logs("AIHelp", "show entrance ");
        // Exactly one new entry, so the one at index before belongs to this call.
        assertEquals(before + 1, shown.size());
        // Limit 2 splits at the first " for " only, so the JSON stays whole even if it contains
        // those words.
        String[] entranceAndUser = shown.get(before).split(" for ", 2);
        return new Pair<>(entranceAndUser[0], new JSONObject(entranceAndUser[1]));
    }

    private void loginRole() {
        startGame();
        // Set before onLogin so the userId reported to AIHelp is u9.
        FNUserinfo.getInstance().FnUid = "u9";
        FNRoleinfo role = new FNRoleinfo(3, "r9", "Knight", false, "cp9", "");
        role.Level = 10;
        FNSdk.onLogin(role);
        idle();
    }

    @Test
    public void showsTheEntranceWithTheUsersData() throws Exception {
        loginRole();
        String pay = AiHhelpCnf.getInstance().getEntrance("pay");
        // The pay entrance comes from the app meta-data.
        assertEquals(FNUtils.getApplicationMetaData("FN_AIHELP_PAY"), pay);
        Pair<String, JSONObject> shown = show(pay, null);
        assertEquals(pay, shown.first);
        assertEquals("u9", shown.second.getString("userId"));
        assertEquals("Knight", shown.second.getString("userName"));
        // The role's first constructor argument, 3, arrives as the string serverId, and as zone_id
        // in customData.
        assertEquals("3", shown.second.getString("serverId"));
        JSONObject data = new JSONObject(shown.second.getString("customData"));
        assertEquals(10, data.getInt("level"));
        assertEquals("r9", data.getString("role_id"));
        assertEquals("cp9", data.getString("cp_uid"));
        assertEquals(FNUtils.getApplicationMetaData("FN_GAME_PLATFORM"), data.getString("platform"));
    }

    /** The caller's keys win over the role's, but login_type and platform are always the SDK's. */
    @Test
    public void updateUserInfoKeepsTheCallersKeys() throws Exception {
        loginRole();
        JSONObject extra = new JSONObject().put("level", 5).put("role_name", "Alias")
                .put("platform", "mine").put("vip", 2);
        JSONObject data = new JSONObject(show(AiHhelpCnf.getInstance().getEntrance("account"), extra)
                .second.getString("customData"));
        // level 5 from extra replaces the role's 10. role_id and zone_id are absent from extra, so
        // they still come from the role.
        assertEquals(5, data.getInt("level"));
        assertEquals("Alias", data.getString("role_name"));
        assertEquals(2, data.getInt("vip"));
        assertEquals("r9", data.getString("role_id"));
        assertEquals(3, data.getInt("zone_id"));
        assertEquals(FNUserinfo.getInstance().LoginType, data.getInt("login_type"));
        // extra's "mine" is dropped in favour of the meta-data platform.
        assertEquals(FNUtils.getApplicationMetaData("FN_GAME_PLATFORM"), data.getString("platform"));
    }
}
