/*
 * Exercises the floating ball and the window it opens over the game activity. ballAfterLogin
 * reports a role through the game bridge, which brings up the ball. touch() feeds the ball a
 * down-move-up gesture, and nextStarted() pops the intents the app started: a tap shows as a
 * started FNFloatWindowActivity, a drag as none. Window tests build that activity directly, click
 * its rows by resource name and check the resulting toasts, labels, URLs and AIHelp entrances,
 * then tear it down. The settings test edits the package meta-data before building the window, so
 * the rows it builds reflect the edited values.
 */
package com.fensatec.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.libfloatwindow.FNFloatWindowActivity;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.MKUtil;

import org.cocos2dx.javascript.AgameSdkMgr;
import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FloatWindowTest extends FNTestBase {
    /**
     * Set by ballAfterLogin and by the Facebook test. The drag test reads the display size and the
     * small icon from it.
     */
    private AppActivity game;

    private static <T extends View> T view(Activity act, String name) {
        // Resolves the id from its resource name at run time. The unchecked cast to T follows the
        // type of the caller's variable.
        return act.findViewById(act.getResources().getIdentifier(name, "id", act.getPackageName()));
    }

    private static Intent nextStarted() {
        // Pops the next activity the app started, or null when none is queued, so each start is
        // seen once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The game reports its role as it enters; the ball shows on the game activity. */
    private View ballAfterLogin() throws Exception {
        game = startGame();
        // server_id 3 and role_id 77 are the values the site URL later carries as zoneid and
        // roleid.
        AgameSdkMgr.inst.onReportGame("client_enter_game",
                "{\"server_id\":3,\"role_id\":\"77\",\"role_name\":\"Hero\",\"platform_uid\":\"u1\"}");
        // 100 ms of main-looper time lets the ball be shown and laid out; a width above 0 confirms
        // the layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View ball = view(game, "fn_fl_icon");
        assertTrue(ball.isShown() && ball.getWidth() > 0);
        return ball;
    }

    /** A finger down at (10, 10) that moves by (dx, dy) and lifts there. */
    private void touch(View v, float dx, float dy) {
        // Event times 0, 10 and 20 ms, all sent to the same view; idle() then runs whatever the
        // release posted.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        idle();
    }

    @Test
    public void ballDragsWithinScreenThenFoldsAtNearerEdge() throws Exception {
        View ball = ballAfterLogin();
        View small = view(game, "fn_fl_sicon");
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ball.getLayoutParams();
        // A drag of five screen heights is clamped: the top margin stops at the screen height
        // minus the ball's height.
        touch(ball, 0, 5 * height);
        assertEquals(height - ball.getHeight(), lp.topMargin);
        // Released right of the middle: 2 s later it slides to the right edge and folds there.
        touch(ball, width * 0.6f, -height / 2f);
        assertEquals((int) (width * 0.6f), lp.leftMargin);
        // 3 s covers the 2 s wait plus the slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(width - ball.getWidth(), lp.leftMargin);
        assertEquals(View.GONE, ball.getVisibility());
        ConstraintLayout.LayoutParams slp = (ConstraintLayout.LayoutParams) small.getLayoutParams();
        assertTrue(small.isShown());
        assertEquals(width - small.getWidth(), slp.leftMargin);
        // The small icon takes the ball's place: same top, at the right edge, mirrored by a 180° Y
        // rotation.
        assertEquals(lp.topMargin, slp.topMargin);
        assertEquals(180f, small.getRotationY(), 0f);
        // Clicking the small icon brings the ball back and opens no window.
        small.performClick();
        assertTrue(ball.isShown());
        assertNull(nextStarted());
    }

    @Test
    public void ballOpensWindowOnTapOnlyUnderTenPixels() throws Exception {
        View ball = ballAfterLogin();
        // A 10 px move already counts as a drag.
        touch(ball, 10, 0);
        assertNull("a 10 px move drags the ball", nextStarted());
        // Each axis moves 9 px, under the limit, though the straight-line distance is about 12.7
        // px, so the tap check is not made on that distance.
        touch(ball, -9, 9);
        assertEquals(FNFloatWindowActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void windowRowsOpenTheirEntrancesAndLinks() throws Exception {
        ballAfterLogin();
        // Built and set up directly rather than by a tap on the ball.
        ActivityController<FNFloatWindowActivity> ctl = Robolectric.buildActivity(FNFloatWindowActivity.class).setup();
        FNFloatWindowActivity win = ctl.get();
        for (String row : new String[]{"fn_fl_bind_google", "fn_fl_bind_fb", "fn_follow_fbfans", "fn_follow_fbgroup",
                "fn_fl_dot", "fn_fl_privacy", "fn_fl_logout"}) {
            assertTrue(row, view(win, row).isShown());
        }
        String[] faqs = {"fn_faq_account", "fn_fl_faq_topup", "fn_fl_faq_guides", "fn_fl_faq_feedback", "fn_fl_faq_other"};
        // The five FAQ rows open entrances E001 to E005 in order. The entrance is the text before
        // " for " in the new AIHelp log entry.
        for (int i = 0; i < faqs.length; i++) {
            int shown = logs("AIHelp", "show entrance ").size();
            view(win, faqs[i]).performClick();
            assertEquals("E00" + (i + 1), logs("AIHelp", "show entrance ").get(shown).split(" for ", 2)[0]);
        }
        // fn_site carries the current uid plus roleid 77 and zoneid 3 from the role reported in
        // ballAfterLogin.
        String[][] links = {{"fn_follow_fbfans", "https://www.facebook.com/fn_test_page"},
                {"fn_follow_fbgroup", "https://www.facebook.com/fn_test_group"},
                {"fn_site", "http://127.0.0.1:18480/home?appid=1001&uid=" + FNUserinfo.getInstance().FnUid + "&roleid=77&zoneid=3"},
                {"fn_fl_privacy", "http://127.0.0.1:18480/privacy"}};
        for (String[] link : links) {
            view(win, link[0]).performClick();
            assertEquals(link[1], nextStarted().getDataString());
        }
        // The dot row was shown at first and is hidden once the rows above have been clicked.
        assertEquals(View.GONE, view(win, "fn_fl_dot").getVisibility());
        // Logout relaunches the game activity in a new process.
        view(win, "fn_fl_logout_icon").performClick();
        Intent relaunch = nextStarted();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        // Robolectric's ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Tears the window down so it does not outlive the test.
        ctl.pause().stop().destroy();
    }

    @Test
    public void windowRowsFollowTheSettings() throws Exception {
        ballAfterLogin();
        Bundle meta = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        // Edits the meta-data the package manager reports for this package after the game has
        // started.
        meta.putString("FN_FL_ACCOUNT_DISABLED", "true");
        for (String k : new String[]{"FB_GROUP_ID", "HOME_URL", "AIHELP_ACCOUNT", "AIHELP_PAY", "AIHELP_GUIDE",
                "AIHELP_FEEDBACK", "AIHELP_OTHERS"}) {
            meta.remove("FN_" + k);
        }
        ActivityController<FNFloatWindowActivity> ctl = Robolectric.buildActivity(FNFloatWindowActivity.class).setup();
        // The disabled account hides the bind and logout rows, the missing AIHelp keys hide the
        // FAQ block, and the missing group id and home URL hide those links.
        for (String row : new String[]{"fn_fl_bind_account", "fn_fl_logout", "fn_fl_faq", "fn_follow_fbgroup", "fn_site"}) {
            assertEquals(row, View.GONE, view(ctl.get(), row).getVisibility());
        }
        // Its key was left in place, so this row still shows.
        assertTrue(view(ctl.get(), "fn_follow_fbfans").isShown());
        ctl.pause().stop().destroy();
    }

    /** Answers the Facebook sign-in screen started last with the given account. */
    private void answerFacebook(Activity from, String fbid) {
        // Takes the next activity started for a result from this activity and answers it as a
        // successful sign-in expiring one hour (3600000 ms) ahead.
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "token_" + fbid).putExtra("user_id", fbid)
                .putExtra("expires", System.currentTimeMillis() + 3600000L));
    }

    private String[] login(int type) {
        // One-element array so the anonymous notifier can store the uid. It stays null until
        // onSuccess runs, which callers poll for.
        String[] uid = new String[1];
        FNSdk.Login(type, new FNLoginNotifier() {
            public void onSuccess(FNLoginUserinfo u) { uid[0] = u.Uid; }
            public void onCancel() { }
            public void onFailed(String code, String msg) { }
        });
        return uid;
    }

    @Test
    public void bindFacebookShowsBoundOrAlreadyBound() throws Exception {
        game = startGame();
        // A Facebook account that plays as a user of its own is "already bound" for a guest.
        String[] fbUser = login(6);
        answerFacebook(game, "fb" + System.nanoTime());
        waitFor("the Facebook login", () -> fbUser[0] != null);
        String[] guest = login(1);
        // Waits for a uid different from the Facebook user's, so the window shows the guest's
        // bindings.
        waitFor("the guest login", () -> guest[0] != null && !guest[0].equals(fbUser[0]));
        ActivityController<FNFloatWindowActivity> ctl = Robolectric.buildActivity(FNFloatWindowActivity.class).setup();
        FNFloatWindowActivity win = ctl.get();
        // The guest has bound nothing, whatever the Facebook user had.
        assertTrue(view(win, "fn_fl_fb_nobind").isShown() && view(win, "fn_fl_google_nobind").isShown());
        String already = win.getString(win.getResources().getIdentifier("fn_fl_already_binded", "string",
                win.getPackageName()));
        view(win, "fn_fl_bind_fb").performClick(); // with the cached token of that account
        waitFor("the already-bound toast", () -> already.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(view(win, "fn_fl_fb_nobind").isShown());
        // A Facebook account of its own binds and shows the bound label.
        MKUtil.removeKey("facebook_token");
        view(win, "fn_fl_bind_fb").performClick();
        answerFacebook(win, "fb" + System.nanoTime());
        waitFor("the bound label", () -> view(win, "fn_fl_fb_bind").isShown());
        assertEquals(View.GONE, view(win, "fn_fl_fb_nobind").getVisibility());
        ctl.pause().stop().destroy();
    }
}
