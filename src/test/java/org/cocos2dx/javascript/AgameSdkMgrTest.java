/*
 * Exercises the game's SDK bridge (AgameSdkMgr and GetDeviceId) against the game started by the
 * test base, its fake server and its captured logs. Each test calls startGame first. The report
 * test counts server requests per path and log lines before it acts, so that reports left by the
 * start or by an earlier test do not count. The log test reads the bridge's evalString lines, and
 * the device id tests seed the preference and the file, clear GetDeviceId.deviceId and wait for
 * initDeviceId to fill it again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensatec.FNTestBase;
import com.fensatec.user.FNUserinfo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AgameSdkMgrTest extends FNTestBase {
    /**
     * Left without its closing brace, so that each caller can append extra fields and then close
     * the object with "}".
     */
    private static final String ROLE = "{\"server_id\":3,\"role_id\":\"77\",\"role_name\":\"Hero\",\"platform_uid\":\"u1\"";
    private static final String[] PATHS = {"/data/report/step", "/data/report/role", "/data/report/level", "/stats/report/game_activity"};

    @Test
    public void reportsReachTheSdk() throws Exception {
        startGame();
        // These sizes are taken before any report is sent; the subList calls below use them so
        // that only events logged by this test are inspected.
        int adjust = logs("Adjust", "trackEvent: ").size(), firebase = logs("FirebaseAnalytics", "logEvent ").size();
        int[] before = new int[PATHS.length];
        for (int i = 0; i < PATHS.length; i++) before[i] = server().count(PATHS[i]);
        AgameSdkMgr sdk = AgameSdkMgr.inst;
        sdk.onReportGame("client_uplevel", "{\"role_id\":\"77\",\"char_level\":13}"); // no server_id: dropped
        sdk.onReportGame("enter_step", "{\"stepid\":4}");
        sdk.onReportGame("client_enter_game", ROLE + "}");
        sdk.onReportGame("client_create_role", ROLE + "}");
        sdk.onReportGame("guide_end", ROLE + "}");
        sdk.onReportGame("client_uplevel", ROLE + ",\"char_level\":12}");
        sdk.onReportGame("first_gem", ROLE + ",\"adjust_token\":\"c0st0m\"}");
        // One step, one role, one level and three activity (select server, create role, guide) reports.
        int[] expected = {1, 1, 1, 3};
        for (int i = 0; i < PATHS.length; i++) {
            int n = before[i] + expected[i];
            String path = PATHS[i];
            // Copies into locals because the lambda needs effectively final values; a count of at
            // least n passes, so an extra request does not fail the wait.
            waitFor(path, () -> server().count(path) >= n);
        }
        // The fake server's params are strings, so the numeric stepid 4 and char_level 12 are
        // compared as "4" and "12".
        assertEquals("4", server().last("/data/report/step").params.get("step"));
        assertEquals("12", server().last("/data/report/level").params.get("level"));
        assertEquals("77", FNUserinfo.getRoleinfo().getRoleId());
        assertEquals(3, FNUserinfo.getRoleinfo().ZoneId);
        List<String> events = logs("Adjust", "trackEvent: ");
        List<String> tokens = new ArrayList<>();
        for (String e : events.subList(adjust, events.size())) {
            tokens.add(new JSONObject(e).getString("eventToken"));
        }
        // The test expects "k2ku21" even though it appears in no payload, and it expects the
        // adjust_token given with first_gem to be passed through as the event token.
        assertTrue(tokens.toString(), tokens.contains("k2ku21") && tokens.contains("c0st0m"));
        List<String> firebaseEvents = logs("FirebaseAnalytics", "logEvent ");
        assertTrue(firebaseEvents.subList(firebase, firebaseEvents.size())
                .stream().anyMatch(e -> e.split(" ", 2)[0].equals("first_gem")));
        // Exactly one more level report than before shows that the uplevel without server_id added
        // none.
        assertEquals(before[2] + 1, server().count(PATHS[2]));
    }

    @Test
    public void writeLogToScriptSendsTheBufferEscapedOnce() {
        startGame();
        // Flushes whatever the start buffered, so the next flush holds only the two lines added
        // below.
        AgameSdkMgr.inst.writeLogToScript();
        AgameSdkMgr.inst.Log("say \"hi\" to C:\\game");
        AgameSdkMgr.inst.evalStr("ThirdMgr.x('a\nb')");
        AgameSdkMgr.inst.writeLogToScript();
        AgameSdkMgr.inst.writeLogToScript();
        idle();
        List<String> scripts = logs("Cocos2dxJsBridge", "evalString: ");
        // Each entry is preceded by a newline, and quotes, backslashes and the newline inside the
        // evalStr argument are each escaped once. The second flush sending "" shows that a flush
        // empties the buffer.
        assertEquals("ThirdMgr.writeLog(\"\\nsay \\\"hi\\\" to C:\\\\game\\nThirdMgr.x('a\\nb')\")", scripts.get(scripts.size() - 2));
        assertEquals("ThirdMgr.writeLog(\"\")", scripts.get(scripts.size() - 1));
    }

    /** Runs initDeviceId over the given preference and file contents; answers the id kept in both. */
    private String deviceId(AppActivity game, String pref, String file) {
        SharedPreferences sp = game.getSharedPreferences("SP_DEVICES_ID", Context.MODE_PRIVATE);
        // commit writes the preference synchronously before initDeviceId reads it; on Android,
        // putString with null removes the key.
        sp.edit().putString("SP_DEVICES_ID", pref).commit();
        GetDeviceId.saveDeviceID(file, game);
        // Cleared so that the wait below only passes once initDeviceId has set a new id.
        GetDeviceId.deviceId = "";
        GetDeviceId.initDeviceId(game);
        waitFor("the device id", () -> !GetDeviceId.deviceId.isEmpty());
        assertEquals(GetDeviceId.deviceId, sp.getString("SP_DEVICES_ID", null));
        assertEquals(GetDeviceId.deviceId, GetDeviceId.readDeviceID(game));
        return GetDeviceId.deviceId;
    }

    @Test
    public void deviceIdKeepsOneIdInPreferencesAndFile() {
        AppActivity game = startGame();
        // The start runs its own init; waiting for it keeps that run apart from the helper's
        // reset.
        waitFor("the first device id", () -> !GetDeviceId.deviceId.isEmpty());
        // With no preference and an empty file, nothing is stored, so a new id is made; it must be
        // 32 lowercase hex digits.
        String made = deviceId(game, null, "");
        assertTrue(made.matches("[0-9a-f]{32}"));
        // The preference wins over a different file, which is rewritten.
        String pref = "0123456789abcdef0123456789abcdef";
        assertEquals(pref, deviceId(game, pref, "other"));
        // Without a preference, an id in the file is replaced by the device's own.
        assertEquals(made, deviceId(game, "", "fedcba9876543210fedcba9876543210"));
    }
}
