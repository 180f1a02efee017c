package com.fensatec.ads;

import static org.junit.Assert.assertEquals;

import com.fensatec.FNSdk;
import com.fensatec.FNTestApplication;
import com.fensatec.FNTestBase;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.MKUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

@Config(application = FirebaseTest.LaterLaunch.class)
public class FirebaseTest extends FNTestBase {

    /** A later launch: a new process, with no device yet, whose preferences hold the zt id an earlier login stored. */
    public static class LaterLaunch extends FNTestApplication {
        @Override
        public void onCreate() {
            FNUserinfo.getInstance().initDeviceinfo("", "", false);
            getSharedPreferences("fn_sdk", MODE_PRIVATE).edit().putString("ztDeviceId", "zt-77").commit();
            super.onCreate();
        }
    }

    @Test
    public void eventsAreLoggedAndTheIdsStored() throws Exception {
        startGame();
        int before = logs("FirebaseAnalytics", "logEvent ").size();
        FNSdk.onReportFirebase("open_shop");
        FNSdk.onLevelUp(12);
        // each logged as its name and its parameters as JSON
        List<String> events = logs("FirebaseAnalytics", "logEvent ");
        assertEquals("open_shop", events.get(before).split(" ", 2)[0]);
        String[] levelUp = events.get(before + 1).split(" ", 2);
        assertEquals("level_up", levelUp[0]);
        assertEquals(12, new JSONObject(levelUp[1]).get("level"));

        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor("the push token", () -> token.equals(MKUtil.decodeString("push_token")));

        // the zt id is known from the start, so the ad id is synced with it, after the device's activation
        waitFor("the ad id sync", () -> !logs("FNMissions", "onResult /device/sync ").isEmpty());
        assertEquals(MKUtil.decodeString("GpsAdid"), server().last("/device/sync").params.get("gps_adid"));
        assertEquals("zt-77", server().last("/device/sync").params.get("zt_deviceid"));
        assertEquals(FNUserinfo.getInstance().Token, server().last("/device/sync").params.get("token"));
        String answer = logs("FNMissions", "onResult /device/sync ").get(0);
        assertEquals(0, new JSONObject(answer.substring(answer.indexOf('{'))).getInt("ret"));
    }
}
