package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.purchase.FNPurchaseManager;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Date;

import fnserver.FNServerStub;

public class StartTest extends FNTestBase {

    /** What a failed login answers, or null while none came. */
    private static String loginFailure(int type) {
        final String[] failed = new String[1];
        FNSdk.Login(type, new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo userinfo) {
            }

            @Override
            public void onFailed(String code, String msg) {
                failed[0] = msg;
            }

            @Override
            public void onCancel() {
            }
        });
        return failed[0];
    }

    @Test
    public void startLeavesEveryModuleReady() throws Exception {
        AppActivity game = startGame();

        // The game activity is the SDK's main activity; every module built its provider.
        assertSame(game, FNContext.getInstance().getGameActivity());
        assertEquals(7, FNContext.getInstance().getAnalysis().getProviders().size());
        assertTrue(FNContext.getInstance().getAnalysis().gameLaunchTime > 0);

        // The device activation reached the FN server and its answer is the SDK's device.
        FNServerStub.Request active = server().last("/device/active");
        assertEquals("1001", active.params.get("appid"));
        assertNotEquals("", FNUserinfo.getInstance().FnDeviceId);

        // The oversea module registered Google Play (11) and MCP (14, 23) payments ...
        FNPurchaseManager purchases = FNPurchaseManager.getInstance();
        assertTrue(purchases.isSupport(11) && purchases.isSupport(14) && purchases.isSupport(23));
        // ... and the Facebook (6) and Google (9) login channels.
        assertNull(loginFailure(6));
        assertNull(loginFailure(9));
    }

    /** The duration of the index-th game-time event Adjust tracked in this test. */
    private static long reported(int index) throws Exception {
        JSONObject report = new JSONObject(logs("Adjust", "trackEvent: ").get(index));
        assertEquals(FNUtils.getApplicationMetaData("FN_ADJUST_GAME_TIME"), report.getString("eventToken"));
        return Long.parseLong(report.getJSONObject("callbackParameters").getString("duration"));
    }

    @Test
    public void onlineTimeIsReportedEveryMinuteFromTheGameStartLeavingOutPauses() throws Exception {
        startGame();
        int before = logs("Adjust", "trackEvent: ").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(before, logs("Adjust", "trackEvent: ").size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, logs("Adjust", "trackEvent: ").size());
        FNContext.Analysis analysis = FNContext.getInstance().getAnalysis();
        long online = new Date().getTime() - analysis.gameLaunchTime - FNOnlineTimer.pausedTime;
        assertEquals(online / 1000, reported(before), 1);

        // In the background, a report counts the time up to the pause only ...
        game.pause().stop();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(before + 2, logs("Adjust", "trackEvent: ").size());
        long atPause = reported(before + 1);
        assertEquals((analysis.lastPauseTime - analysis.gameLaunchTime - FNOnlineTimer.pausedTime) / 1000, atPause);
        // ... and back in the game it goes on from there.
        game.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(reported(before + 2) >= atPause);
    }
}
