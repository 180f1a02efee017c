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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
        // ... the Facebook (6) and Google (9) login channels, while an unknown type is refused ...
        assertTrue(loginFailure(99).contains("not supported"));
        assertNull(loginFailure(6));
        assertNull(loginFailure(9));
        // ... and the pay handler that answers prices from the store.
        final Map<String, String> prices = new HashMap<>();
        FNSdk.getPriceList(Arrays.asList("fn_gem_60"), (items, currency) -> prices.putAll(items));
        waitFor("the price list", () -> prices.containsKey("fn_gem_60"));
    }

    @Test
    public void onlineTimeIsReportedEveryMinuteFromTheGameStart() throws Exception {
        startGame();
        int before = logs("Adjust", "trackEvent: ").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(before, logs("Adjust", "trackEvent: ").size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, logs("Adjust", "trackEvent: ").size());
        JSONObject report = new JSONObject(logs("Adjust", "trackEvent: ").get(before));
        assertEquals(FNUtils.getApplicationMetaData("FN_ADJUST_GAME_TIME"), report.getString("eventToken"));
        long online = new Date().getTime() - FNContext.getInstance().getAnalysis().gameLaunchTime - FNOnlineTimer.pausedTime;
        assertEquals(online / 1000, Long.parseLong(report.getJSONObject("callbackParameters").getString("duration")), 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(before + 2, logs("Adjust", "trackEvent: ").size());
    }
}
