package com.fensatec.ads;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.conf.AiHhelpCnf;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;

public class CustomerServiceTest extends FNTestBase {

    private Pair<String, UserConfig> show(String entrance, JSONObject extra) {
        int before = AIHelpSupport.shown().size();
        FNSdk.ShowCustomerService(entrance, extra);
        assertEquals(before + 1, AIHelpSupport.shown().size());
        return AIHelpSupport.shown().get(before);
    }

    private void loginRole() {
        startGame();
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
        assertEquals(FNUtils.getApplicationMetaData("FN_AIHELP_PAY"), pay);
        Pair<String, UserConfig> shown = show(pay, null);
        assertEquals(pay, shown.first);
        assertEquals("u9", shown.second.getUserId());
        assertEquals("Knight", shown.second.getUserName());
        assertEquals("3", shown.second.getServerId());
        JSONObject data = new JSONObject(shown.second.getCustomData());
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
                .second.getCustomData());
        assertEquals(5, data.getInt("level"));
        assertEquals("Alias", data.getString("role_name"));
        assertEquals(2, data.getInt("vip"));
        assertEquals("r9", data.getString("role_id"));
        assertEquals(3, data.getInt("zone_id"));
        assertEquals(FNUserinfo.getInstance().LoginType, data.getInt("login_type"));
        assertEquals(FNUtils.getApplicationMetaData("FN_GAME_PLATFORM"), data.getString("platform"));
    }
}
