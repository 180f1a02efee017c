/*
 * Covers the login and bind flows: the game script's login view, Facebook and Google sign-in,
 * cached Facebook tokens, binding an account to the logged-in user, and the rules for the stored
 * login type. Tests act as the person at each sign-in screen by answering the started activity
 * with a result. They poll with waitFor until the notifier or the script bridge reports, then
 * check what reached the server stub. Script output comes from the Cocos2dxJsBridge log, counted
 * from a baseline taken before each test body; tracked events come from the Adjust log.
 */
package com.fensatec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.R;
import com.fensatec.liboversea.FNGoogleLogin;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.MKUtil;

import org.cocos2dx.javascript.AgameSdkMgr;
import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fnserver.FNServerStub;

public class LoginTest extends FNTestBase {

    /** Records what a login answered: "ok", "failed:<code>" or "cancel". */
    static class Answer implements FNLoginNotifier {
        /**
         * Volatile because the answer may be written on another thread while waitFor polls it.
         * user is set before result, so once result is seen, user is ready.
         */
        volatile String result;
        volatile FNLoginUserinfo user;

        public void onSuccess(FNLoginUserinfo userinfo) {
            user = userinfo;
            result = "ok";
        }

        public void onFailed(String code, String msg) {
            result = "failed:" + code;
        }

        public void onCancel() {
            result = "cancel";
        }
    }

    private Answer login(int type) {
        Answer a = new Answer();
        // Returns at once. The answer may already be set, as in the failed-type test, or may
        // arrive later.
        FNSdk.Login(type, a);
        return a;
    }

    /** How many scripts the game had been handed before this test's body. */
    private int scriptsBefore;

    @Before
    public void forgetScripts() {
        // Taken before each test so entries already in the log are not counted.
        scriptsBefore = logs("Cocos2dxJsBridge", "evalString: ").size();
    }

    /** The last script handed to the game in this test's body, "" when none. */
    private String lastScript() {
        List<String> s = logs("Cocos2dxJsBridge", "evalString: ");
        // Returns "" while nothing is new, so startsWith and contains checks keep failing until a
        // script arrives.
        return s.size() == scriptsBefore ? "" : s.get(s.size() - 1);
    }

    private static int registerEvents() throws JSONException {
        int n = 0;
        for (String e : logs("Adjust", "trackEvent: ")) {
            // Each entry is parsed as JSON and counted only when its eventToken equals that value;
            // a malformed entry throws JSONException.
            if ("r3g1s1".equals(new JSONObject(e).getString("eventToken"))) n++;
        }
        return n;
    }

    /** Plays the person at the Facebook sign-in screen: answers the account, or cancels when token is null. */
    static void answerFacebook(Activity activity, String token, String fbid, long expires) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails the test unless the next activity started for a result carries the Facebook login
        // action.
        assertEquals("com.facebook.login.LOGIN", started.intent.getAction());
        Intent data = new Intent();
        if (token != null) {
            data.putExtra("access_token", token).putExtra("user_id", fbid).putExtra("expires", expires);
        }
        // A null token cancels with empty data. Otherwise the extras carry the token, id and
        // expiry.
        shadowOf(activity).receiveResult(started.intent, token != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Plays the person at the Google account chooser: picks the account with that id token. */
    private void answerGoogle(Activity activity, String idToken) {
        // idle() first so the request queued by the click is on record.
        idle();
        ShadowActivity.IntentSenderRequest chooser = shadowOf(activity).getLastIntentSenderRequest();
        // Answers with the request code of the last intent-sender request, which lets the activity
        // match the result.
        shadowOf(activity).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("id", "player@example.com").putExtra("id_token", idToken));
    }

    @Test
    public void guestLoginFromTheGameScriptReachesTheScriptWithTheServersUser() throws Exception {
        AppActivity game = startGame();
        FNLoginUserinfo[] changed = new FNLoginUserinfo[1];
        FNSdk.onLoginStatusChange(userinfo -> changed[0] = userinfo);
        int registered = registerEvents();

        // Opens the login view; the checks below cover the visibility of four of its buttons.
        AgameSdkMgr.inst.onLoginGame(0);
        idle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_guest_login).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_facebook_login).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_google_login).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.btn_kakao_login).getVisibility());

        game.findViewById(R.id.btn_guest_login).performClick();
        // Polls until a new script starting with the callback name appears.
        waitFor("the script's login callback", () -> lastScript().startsWith("ThirdMgr.onLoginSDKBack("));

        String uid = FNUserinfo.getInstance().FnUid;
        FNServerStub.User user = server().user(uid);
        // The server stub holds the device id as this user's type-1 account.
        assertEquals(FNUserinfo.getInstance().FnDeviceId, user.accounts.get(1));
        // The arguments are the JSON-quoted uid, token, nickname and app id, then the fixed label.
        assertEquals("ThirdMgr.onLoginSDKBack(" + JSONObject.quote(uid) + "," + JSONObject.quote(FNUserinfo.getInstance().Token)
                + "," + JSONObject.quote(user.nickname) + "," + JSONObject.quote(FNUtils.getApplicationMetaData("FN_APP_ID"))
                + ",\"android_youke\")", lastScript());
        assertNull("the login view is closed", game.findViewById(R.id.btn_guest_login));
        assertEquals(uid, changed[0].Uid);
        // Exactly one more tracked event with that token.
        assertEquals(registered + 1, registerEvents());

        // Through the view again: the same guest is no new user, so no second registration.
        AgameSdkMgr.inst.onLoginGame(0);
        idle();
        int scripts = logs("Cocos2dxJsBridge", "evalString: ThirdMgr.onLoginSDKBack(").size();
        game.findViewById(R.id.btn_guest_login).performClick();
        // Counted by prefix because the same guest gives the same script text, so lastScript alone
        // cannot show a new one.
        waitFor("the second login callback", () -> logs("Cocos2dxJsBridge", "evalString: ThirdMgr.onLoginSDKBack(").size() == scripts + 1);
        assertTrue(lastScript().startsWith("ThirdMgr.onLoginSDKBack(" + JSONObject.quote(uid) + ","));
        assertEquals(registered + 1, registerEvents());
    }

    @Test
    public void cancelledSignInLeavesTheViewOpenAndGoogleThenLogsIn() {
        AppActivity game = startGame();
        AgameSdkMgr.inst.onLoginGame(0);
        idle();

        game.findViewById(R.id.btn_facebook_login).performClick();
        // A null token plays a cancel.
        answerFacebook(game, null, null, 0);
        idle();
        assertNotNull("the login view stays open", game.findViewById(R.id.btn_google_login));

        String idToken = "gtoken-" + System.nanoTime();
        game.findViewById(R.id.btn_google_login).performClick();
        answerGoogle(game, idToken);
        waitFor("the script's login callback", () -> lastScript().contains("\"android_google\""));
        // Google's id token is sent to /user/login as code.
        assertEquals(idToken, server().last("/user/login").params.get("code"));
        assertNull("the login view is closed", game.findViewById(R.id.btn_google_login));
    }

    @Test
    public void googleLoginAfterABindOnTheSameChannelIsALogin() {
        AppActivity game = startGame();
        Answer guest = login(1);
        waitFor("the guest login", () -> guest.result != null);
        Answer bound = new Answer();
        FNGoogleLogin.getInstance().Bind(bound);
        // Binds Google to the guest first; the Google Login that follows must still be sent as a
        // /user/login with its own id token.
        answerGoogle(game, "gbind-" + System.nanoTime());
        waitFor("the bind", () -> bound.result != null);

        String idToken = "glogin-" + System.nanoTime();
        Answer in = new Answer();
        FNGoogleLogin.getInstance().Login(in);
        answerGoogle(game, idToken);
        waitFor("the login", () -> in.result != null);
        assertEquals(idToken, server().last("/user/login").params.get("code"));
    }

    @Test
    public void cachedFacebookTokenIsReusedUntilItExpires() {
        AppActivity game = startGame();
        String fbid = "fb" + System.nanoTime();
        Answer first = login(6);
        // Expires one hour ahead, so the token is still valid for the next login.
        answerFacebook(game, "tok-" + fbid, fbid, System.currentTimeMillis() + 3600_000L);
        waitFor("the Facebook login", () -> first.result != null);
        assertEquals("ok", first.result);
        assertEquals(6, first.user.LoginType);
        FNServerStub.Request req = server().last("/user/login");
        assertEquals("tok-" + fbid, req.params.get("auth_code"));
        assertEquals(fbid, req.params.get("fbid"));

        int logins = server().count("/user/login");
        Answer cached = login(6);
        // With a valid cached token there is no sign-in screen; the same uid comes back after one
        // more /user/login.
        assertNull("no sign-in screen while the token is valid", shadowOf(game).getNextStartedActivityForResult());
        waitFor("the cached-token login", () -> cached.result != null);
        assertEquals(first.user.Uid, cached.user.Uid);
        assertEquals(logins + 1, server().count("/user/login"));

        // Sets the stored expiry 1 s in the past. The next login drops the token synchronously,
        // before the check below.
        MKUtil.encode("facebook_expires", "" + (System.currentTimeMillis() - 1000));
        login(6);
        assertFalse(MKUtil.containsKey("facebook_token"));
        assertNotNull("an expired token asks the person again", shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void bindAnswersNameAndPhotoAndRefusesAnAccountAnotherUserHolds() throws Exception {
        AppActivity game = startGame();
        Answer guest = login(1);
        waitFor("the guest login", () -> guest.result != null);
        String fbid = "fb" + System.nanoTime();
        String[] bound = new String[1];
        // content is "true " or "false " followed by JSON, hence substring(5) and substring(6)
        // below.
        FNSdk.onBindAccount(6, (ok, content) -> bound[0] = ok + " " + content);
        answerFacebook(game, "tok-" + fbid, fbid, System.currentTimeMillis() + 3600_000L);
        waitFor("the bind", () -> bound[0] != null);
        assertTrue(bound[0], bound[0].startsWith("true "));
        JSONObject json = new JSONObject(bound[0].substring(5));
        assertEquals(0, json.getInt("code"));
        assertEquals(server().user(guest.user.Uid).nickname, json.getString("name"));
        assertTrue(json.has("photo"));
        // The server now holds the Facebook id as the guest's type-6 account.
        assertEquals(fbid, server().user(guest.user.Uid).accounts.get(6));

        // Another user (a Google account) binds the same Facebook account, whose token is still cached.
        int[] ret = {-1};
        Map<String, String> google = new HashMap<>();
        google.put("code", "g" + fbid);
        // Logs in as another user through a mission whose code is built from the same id; ret 0
        // means success.
        FNMissions.addLoginMission(9, google, (r, msg) -> ret[0] = r);
        waitFor("the Google user's login", () -> ret[0] == 0);
        String[] refused = new String[1];
        FNSdk.onBindAccount(6, (ok, content) -> refused[0] = ok + " " + content);
        waitFor("the refused bind", () -> refused[0] != null);
        assertTrue(refused[0], refused[0].startsWith("false "));
        // The server's refusal code is passed on as a string.
        assertEquals("110127", new JSONObject(refused[0].substring(6)).getString("code"));
    }

    @Test
    public void loginTypeZeroOrEightKeepsThePreviousType() throws Exception {
        FNUserinfo user = FNUserinfo.getInstance();
        // Calls the singleton directly with no game started: types 8 and 0 leave the earlier 9 in
        // place.
        user.initUserInfo(new JSONObject("{\"fn_uid\":\"1\",\"login_type\":9}"));
        user.initUserInfo(new JSONObject("{\"fn_uid\":\"1\",\"login_type\":8}"));
        assertEquals(9, user.LoginType);
        user.initUserInfo(new JSONObject("{\"fn_uid\":\"1\",\"login_type\":0}"));
        assertEquals(9, user.LoginType);
    }

    @Test
    public void aTypeNoChannelServesAnswersFailed() {
        startGame();
        Answer kakao = login(10);
        // Answered synchronously, so no wait is needed.
        assertEquals("failed:-1", kakao.result);
        String[] bind = new String[1];
        FNSdk.onBindAccount(1, (ok, content) -> bind[0] = ok + content);
        // No space between ok and content here, so the check looks at the prefix and at the code
        // inside the text.
        assertTrue(bind[0], bind[0].startsWith("false") && bind[0].contains("\"code\":\"-1\""));
    }
}
