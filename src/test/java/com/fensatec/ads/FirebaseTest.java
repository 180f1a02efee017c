package com.fensatec.ads;

import static org.junit.Assert.assertEquals;

import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.libfirebase.FNFirebase;
import com.fensatec.util.MKUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class FirebaseTest extends FNTestBase {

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
        waitFor("the ad id", () -> MKUtil.containsKey("GpsAdid"));

        // once the device's zt id is known, the ad id is synced with it
        MKUtil.encode("ztDeviceId", "zt-77");
        FNFirebase.getAdId_async(FNContext.getInstance().getApplicationContext());
        waitFor("the ad id sync", () -> server().last("/device/sync") != null
                && "zt-77".equals(server().last("/device/sync").params.get("zt_deviceid")));
        assertEquals(MKUtil.decodeString("GpsAdid"), server().last("/device/sync").params.get("gps_adid"));
    }
}
