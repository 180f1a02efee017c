package com.fensatec.ads;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.util.Pair;

import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.libfirebase.FNFirebase;
import com.fensatec.util.MKUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

import java.util.List;

public class FirebaseTest extends FNTestBase {

    @Test
    public void eventsAreLoggedAndTheIdsStored() {
        startGame();
        int before = FirebaseAnalytics.loggedEvents().size();
        FNSdk.onReportFirebase("open_shop");
        FNSdk.onLevelUp(12);
        List<Pair<String, Bundle>> events = FirebaseAnalytics.loggedEvents();
        assertEquals("open_shop", events.get(before).first);
        Pair<String, Bundle> levelUp = events.get(before + 1);
        assertEquals("level_up", levelUp.first);
        assertEquals(12, levelUp.second.getInt("level"));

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
