/*
 * Checks that the SDK's reports, account deletion, friends list, device activation and mission
 * queue reach the stub server that `server()` returns, and that its answers come back. Each test
 * calls `startGame()` first. It then acts through `FNSdk` or `FNMissions` and polls with `waitFor`
 * until the recorded requests or handler answers show the result. Logins overwrite the singleton
 * `FNUserinfo`, and later steps in the same test read it back. `expect` scans only requests
 * recorded after its own call, so an earlier report to the same path cannot satisfy a later check.
 */
package com.fensatec.missions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.IFNHandler;
import com.fensatec.analysis.FNActInfo;
import com.fensatec.analysis.FNGrowthInfo;
import com.fensatec.analysis.FNResourceChange;
import com.fensatec.callback.data.FNPayData;
import com.fensatec.login.FNLoginManager;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.type.FNReportType;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import fnserver.FNServerStub;

public class FNMissionsTest extends FNTestBase {

    /** Runs call, then waits for a request to path (sent after the call) whose key holds value. */
    private void expect(Runnable call, String path, String key, String value) {
        // The request count is taken before the call, so the `subList` from this index holds only
        // requests sent afterwards; with 4 requests already recorded, scanning starts at index 4.
        int from = server().requests().size();
        call.run();
        waitFor(path + " " + key + "=" + value, () -> {
            List<FNServerStub.Request> all = server().requests();
            for (FNServerStub.Request r : all.subList(from, all.size())) {
                String v = r.params.get(key);
                // The path matches by suffix and the value by substring, which lets a JSON-encoded
                // `info` parameter match on a fragment such as `"res_id":"r1"`.
                if (r.path.endsWith(path) && v != null && v.contains(value)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void gameReportsReachTheirPaths() {
        startGame();
        FNRoleinfo role = new FNRoleinfo(3, "77", "Hero", false, "game-uid-1", "");
        FNPayData pay = new FNPayData("ord-5", "gem_5", "4.99", "USD", 11);
        // `sa` and `gf` are the two stats paths that many of the calls below share.
        String sa = "/stats/report/game_activity", gf = "/stats/report/goods_flow";
        expect(() -> FNSdk.onLogin(role), "/data/report/role", "open_id", "game-uid-1");
        // The same role report as above; the two-argument form is checked through the extra
        // `adjust_id` parameter.
        expect(() -> FNSdk.onLogin(role, "adj-9"), "/data/report/role", "adjust_id", "adj-9");
        expect(() -> FNSdk.onCreateRole(role), sa, "info", "create_role");
        expect(() -> FNSdk.onSelServer(role), sa, "info", "selServer");
        // `onSelServer` and `onSelectServer` are both expected to send the same `selServer`
        // activity.
        expect(() -> FNSdk.onSelectServer(role), sa, "info", "selServer");
        expect(() -> FNSdk.onLevelUp(12), "/data/report/level", "level", "12");
        expect(FNSdk::onFinishGuide, sa, "info", "guide_finish");
        expect(() -> FNSdk.onLogEvent(301), "/data/report/step", "step", "301");
        // `onLogEvent` and `reportDrain` both report to the step path; distinct step numbers keep
        // each check apart.
        expect(() -> FNSdk.reportDrain(302), "/data/report/step", "step", "302");
        expect(() -> FNSdk.reportGoodsFlow(new FNResourceChange("r1", "gold", -5, 95, "shop")), gf, "info", "\"res_id\":\"r1\"");
        expect(() -> FNSdk.onResourceChange(new FNResourceChange("r2", "gem", 1, 2, "gift")), gf, "info", "\"res_id\":\"r2\"");
        expect(() -> FNSdk.onGrowth(new FNGrowthInfo("skill", 1, 2, "train")), gf, "info", "\"growth_type\":\"skill\"");
        expect(() -> FNSdk.reportActivityBehavior(new FNActInfo("5", "act-a", "k", "v")), sa, "info", "act-a");
        expect(() -> FNSdk.onActivityProgress(new FNActInfo("6", "act-b", "k", "v")), "/data/report/behavior", "info", "act-b");
        expect(() -> FNSdk.reportLoginData("md5-a", 6, "old-a", 1000L, true), "/data/report/login", "open_id", "md5-a");
        // The long `2000L` is expected as the text `2000` in `begin_time`.
        expect(() -> FNSdk.InitUserinfo("md5-b", 9, "old-b", 2000L, false), "/data/report/login", "begin_time", "2000");
        expect(() -> FNSdk.reportRegisterData("md5-c", 6, "old-c"), "/data/report/register", "open_id", "md5-c");
        expect(() -> FNSdk.ReportRegister("md5-d", 9, "old-d"), "/data/report/register", "adjust_id", "old-d");
        expect(() -> FNSdk.ReportRoleInfo(role, "old-e"), "/data/report/behavior", "adjust_id", "old-e");
        expect(() -> FNSdk.reportActionData(FNReportType.GuideFinish, "88", "Mage", 4), "/data/report/behavior", "role_id", "88");
        expect(() -> FNSdk.reportCustomizeAction("7", "act-c", "k", "v"), "/data/report/behavior", "info", "act-c");
        expect(() -> FNSdk.ReportPay(pay), "/data/report/pay", "info", "ord-5");
        expect(() -> FNSdk.ReportAdData("shop", "u1", 1700, 2, "unit-7", 0.5f), "/data/report/ad", "ad_unit_id", "unit-7");
    }

    /** Logs in as the device's guest through the SDK's login manager; returns the fn_uid. */
    private String guestLogin() {
        // The notifier may answer on another thread, so the result is held in an `AtomicReference`
        // that `waitFor` polls.
        AtomicReference<FNLoginUserinfo> user = new AtomicReference<>();
        FNLoginManager.getNewInstance().Login(1, new FNLoginNotifier() {
            public void onSuccess(FNLoginUserinfo userinfo) { user.set(userinfo); }
            // A failed or cancelled login throws inside the callback, so `waitFor` never sees a
            // user and the test fails.
            public void onFailed(String code, String msg) { throw new AssertionError(code + " " + msg); }
            public void onCancel() { throw new AssertionError("cancel"); }
        });
        waitFor("guest login", () -> user.get() != null);
        return user.get().Uid;
    }

    /** Records each answer of a handler. */
    private static class Answers implements FNLoginHandler, IFNHandler {
        /**
         * Each entry is `[code, payload]`: `onSuccess` stores 0 with the JSON data, and `onFail`
         * stores the code with the message, not the data.
         */
        final List<Object[]> got = new ArrayList<>();
        public void onLoginResult(int ret, String msg) { got.add(new Object[]{ret, msg}); }
        public void onSuccess(JSONObject data) { got.add(new Object[]{0, data}); }
        public void onFail(int code, String msg, JSONObject data) { got.add(new Object[]{code, msg}); }
    }

    @Test
    public void delAccountDeletesTheLoggedInUser() {
        startGame();
        // An empty `FnUid` counts as logged out; the answer is read right away with no wait, so
        // `DelAccount` answers -1 `"not login"` before returning.
        FNUserinfo.getInstance().FnUid = "";
        Answers a = new Answers();
        FNSdk.DelAccount(a);
        assertEquals(-1, a.got.get(0)[0]);
        assertEquals("not login", a.got.get(0)[1]);

        String uid = guestLogin();
        assertNotNull(server().user(uid));
        FNSdk.DelAccount(a);
        // Size 2, because entry 0 already holds the not-logged-in answer.
        waitFor("del answer", () -> a.got.size() == 2);
        assertEquals(0, a.got.get(1)[0]);
        // The stub no longer holds the deleted user.
        assertNull(server().user(uid));

        // The server's nonzero ret reaches the handler as it is.
        FNSdk.DelAccount(a);
        // A third entry is awaited: the request still goes to the server, which now answers with
        // its own error code.
        waitFor("second del answer", () -> a.got.size() == 3);
        assertEquals(FNServerStub.RET_NOT_LOGIN, a.got.get(2)[0]);
    }

    /** Guest user A, then a Facebook user B holding fbid (the session ends as B); returns A's uid. */
    private String twoUsers(String fbid) {
        String guest = guestLogin();
        Map<String, String> fb = new TreeMap<>();
        // Login type 6 takes `fbid` and an `auth_code` derived from it, e.g. `fb-x` gives
        // `tok-fb-x`.
        fb.put("fbid", fbid);
        fb.put("auth_code", "tok-" + fbid);
        Answers a = new Answers();
        FNMissions.addLoginMission(6, fb, a);
        waitFor("facebook login", () -> a.got.size() == 1);
        assertEquals(0, a.got.get(0)[0]);
        // A different uid shows the session switched from the guest to the Facebook user.
        assertNotEquals(guest, FNUserinfo.getInstance().FnUid);
        return guest;
    }

    @Test
    public void friendsListComesFromTheServer() throws Exception {
        startGame();
        // The `nanoTime` suffix makes the fbid unique to this run.
        String guest = twoUsers("fb-friends-" + System.nanoTime());
        Answers a = new Answers();
        FNSdk.onFriendsList(a);
        waitFor("friends", () -> a.got.size() == 1);
        assertEquals(0, a.got.get(0)[0]);
        String uids = "";
        // The friends list arrives as JSON array text in the message slot of the handler's answer.
        JSONArray friends = new JSONArray((String) a.got.get(0)[1]);
        for (int i = 0; i < friends.length(); i++) {
            uids += friends.getJSONObject(i).getString("fn_uid") + ",";
        }
        // The trailing comma keeps one uid from matching as a prefix of a longer one; the guest is
        // a friend, and the current user is not in its own list.
        assertTrue(uids.contains(guest + ","));
        assertFalse(uids.contains(FNUserinfo.getInstance().FnUid + ","));
    }

    @Test
    public void deviceActivationKeepsTheDeviceAndTellsProviders() {
        startGame();
        FNUserinfo user = FNUserinfo.getInstance();
        String deviceId = user.FnDeviceId;
        // A fresh start marks the device as new and gives it a non-empty id.
        assertTrue(user.IsNewDevice);
        assertFalse(deviceId.isEmpty());
        List<String> events = new ArrayList<>();
        // The added provider records which analysis callbacks the activation mission triggers.
        FNContext.getInstance().getAnalysis().getProviders().add(new BaseAnalysisProvider(FNContext.getInstance()) {
            public void onDeviceActive() { events.add("active"); }
            public void onAccountRequestFinished() { events.add("finished"); }
        });
        FNMissions.addDeviceActiveMission();
        waitFor("account request finished", () -> events.contains("finished"));
        // Only `finished` is recorded, so this provider hears the account-request event but not
        // `onDeviceActive`.
        assertEquals("[finished]", events.toString());
        assertFalse(user.IsNewDevice);
        // Activation clears `IsNewDevice` but keeps the same device id.
        assertEquals(deviceId, user.FnDeviceId);
    }

    @Test
    public void aMissionWithoutAnAnswerEndsInFailure() throws Exception {
        startGame();
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the test rewrite the manifest metadata that
        // supplies the server URL.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String url = meta.getString("FN_SERVER_URL");
        // Port 0 picks a free loopback port; `accept` is never called, so a connection can queue
        // but never gets a response.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            meta.putString("FN_SERVER_URL", "http://127.0.0.1:" + silent.getLocalPort() + "/sdk");
            AtomicReference<Boolean> ok = new AtomicReference<>();
            FNMissions.addToQueue(new FNMissions.SendHttpRequestMission("/user/friends", 1) {
                @Override
                protected void onResult(boolean success, String body) {
                    ok.set(success);
                }
            });
            waitFor("mission result", () -> ok.get() != null);
            // With no answer, the mission reports failure through `onResult`.
            assertFalse(ok.get());
        } finally {
            // The stub's URL is restored so that later tests reach the server again.
            meta.putString("FN_SERVER_URL", url);
        }
    }
}
