/*
 * Robolectric tests of the Adjust integration that read Adjust's own log lines back as JSON. One
 * test checks that login, role creation and a custom report are tracked with the user's
 * parameters, and that the adid reaches both getters. The other edits the sandbox meta-data and
 * checks which environment Adjust starts in.
 */
package com.fensatec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.libadjust.FNAdjust;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import org.cocos2dx.javascript.AgameSdkMgr;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AdjustTest extends FNTestBase {
    /** The Adjust events tracked during this test from the given one on, as Adjust logged them. */
    static List<JSONObject> trackedEvents(int from) throws Exception {
        // Starting at index from skips the events logged before the test's own actions, so index 0
        // is the first event the test caused.
        List<String> logged = logs("Adjust", "trackEvent: ");
        List<JSONObject> events = new ArrayList<>();
        for (String e : logged.subList(from, logged.size())) {
            events.add(new JSONObject(e));
        }
        return events;
    }

    /** The environment Adjust was last started in during this test. */
    private static String environment() {
        List<String> starts = logs("Adjust", "started: ");
        // Takes the text between ", environment " and the next comma; "started: app, environment
        // sandbox, level info" yields "sandbox".
        return starts.get(starts.size() - 1).split(", environment ")[1].split(",")[0];
    }

    @Test
    public void gameEventsAreTrackedWithTheUserAndTheAdidIsAnswered() throws Exception {
        startGame();
        // The uid is set directly, so the custom event's callback parameters carry u42 without a
        // real login.
        FNUserinfo.getInstance().FnUid = "u42";
        int before = logs("Adjust", "trackEvent: ").size();
        FNSdk.onLogin(new FNRoleinfo(7, "r1", "Hero", false, "u42", ""));
        AgameSdkMgr.inst.onReportGame("client_create_role",
                "{\"role_id\":\"r1\",\"server_id\":7,\"role_name\":\"Hero\",\"platform_uid\":\"u42\"}");
        FNSdk.onReportAdjust("cust01");

        List<JSONObject> events = trackedEvents(before);
        // The login event comes first and the custom token last, with the two role-creation events
        // between them.
        assertEquals(4, events.size());
        assertEquals(FNUtils.getApplicationMetaData("FN_ADJUST_LOGIN"), events.get(0).getString("eventToken"));
        assertEquals("k2ku21", events.get(1).getString("eventToken"));   // the configured role creation token
        assertEquals("k2ku21", events.get(2).getString("eventToken"));   // and the game's own report of it
        JSONObject custom = events.get(3);
        assertEquals("cust01", custom.getString("eventToken"));
        JSONObject params = custom.getJSONObject("callbackParameters");
        assertEquals("u42", params.getString("uid"));
        assertEquals(FNUtils.getApplicationMetaData("FN_APP_ID"), params.getString("appid"));
        assertEquals("7", params.getString("zoneId"));
        long eventTime = Long.parseLong(params.getString("eventTime"));
        // eventTime is in seconds and must be within 5 s of the clock.
        assertEquals(System.currentTimeMillis() / 1000, eventTime, 5);

        AtomicReference<String> adid = new AtomicReference<>();
        FNSdk.getAdjustId(adid::set);
        // The adid may be answered later on the main looper, so the looper is idled until it
        // arrives.
        waitFor("the adid", () -> adid.get() != null);
        assertNotNull(Adjust.getAdid());
        assertEquals(Adjust.getAdid(), adid.get());
        assertEquals(Adjust.getAdid(), FNSdk.getAdjustId());
    }

    /** Only "true" (any case, spaces around) selects the sandbox, which is toasted. */
    @Test
    public void sandboxSetting() {
        Context context = FNContext.getInstance().getApplicationContext();
        // Edits the very Bundle that getApplicationMetaData reads, so each init sees the new value
        // at once.
        Bundle meta = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        String configured = meta.getString("FN_ADJUST_SANDBOX");
        // The finally block puts the configured value back even when an assertion fails.
        try {
            meta.putString("FN_ADJUST_SANDBOX", " TRUE ");
            FNAdjust.getInstance().init();
            idle();
            assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, environment());
            assertEquals("Adjust sandbox mode", ShadowToast.getTextOfLatestToast());

            // Any text other than "true" after trimming, such as "yes", selects production.
            meta.putString("FN_ADJUST_SANDBOX", "yes");
            FNAdjust.getInstance().init();
            assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, environment());
        } finally {
            meta.putString("FN_ADJUST_SANDBOX", configured);
        }
    }
}
