package com.fensatec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.libadjust.FNAdjust;
import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import org.cocos2dx.javascript.AgameSdkMgr;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AdjustTest extends FNTestBase {

    @Test
    public void gameEventsAreTrackedWithTheUserAndTheAdidIsAnswered() throws Exception {
        startGame();
        FNUserinfo.getInstance().FnUid = "u42";
        int before = Adjust.trackedEvents().size();
        FNSdk.onLogin(new FNRoleinfo(7, "r1", "Hero", false, "u42", ""));
        AgameSdkMgr.inst.onReportGame("client_create_role",
                "{\"role_id\":\"r1\",\"server_id\":7,\"role_name\":\"Hero\",\"platform_uid\":\"u42\"}");
        FNLifecycleBroadcast.getInstance().onReportOnlineTime(120);
        FNSdk.onReportAdjust("cust01");

        List<AdjustEvent> events = Adjust.trackedEvents().subList(before, Adjust.trackedEvents().size());
        assertEquals(5, events.size());
        assertEquals(FNUtils.getApplicationMetaData("FN_ADJUST_LOGIN"), events.get(0).eventToken);
        assertEquals("k2ku21", events.get(1).eventToken);   // the configured role creation token
        assertEquals("k2ku21", events.get(2).eventToken);   // and the game's own report of it
        assertEquals(FNUtils.getApplicationMetaData("FN_ADJUST_GAME_TIME"), events.get(3).eventToken);
        assertEquals("120", events.get(3).callbackParameters.get("duration"));
        AdjustEvent custom = events.get(4);
        assertEquals("cust01", custom.eventToken);
        assertEquals("u42", custom.callbackParameters.get("uid"));
        assertEquals(FNUtils.getApplicationMetaData("FN_APP_ID"), custom.callbackParameters.get("appid"));
        assertEquals("7", custom.callbackParameters.get("zoneId"));
        long eventTime = Long.parseLong(custom.callbackParameters.get("eventTime"));
        assertEquals(System.currentTimeMillis() / 1000, eventTime, 5);

        AtomicReference<String> adid = new AtomicReference<>();
        FNSdk.getAdjustId(adid::set);
        waitFor("the adid", () -> adid.get() != null);
        assertNotNull(Adjust.getAdid());
        assertEquals(Adjust.getAdid(), adid.get());
        assertEquals(Adjust.getAdid(), FNSdk.getAdjustId());
    }

    /** Only "true" (any case, spaces around) selects the sandbox, which is toasted. */
    @Test
    public void sandboxSetting() {
        Context context = FNContext.getInstance().getApplicationContext();
        Bundle meta = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        String configured = meta.getString("FN_ADJUST_SANDBOX");
        try {
            meta.putString("FN_ADJUST_SANDBOX", " TRUE ");
            FNAdjust.getInstance().init();
            idle();
            assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.getEnvironment());
            assertEquals("Adjust sandbox mode", ShadowToast.getTextOfLatestToast());

            meta.putString("FN_ADJUST_SANDBOX", "yes");
            FNAdjust.getInstance().init();
            assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.getEnvironment());
        } finally {
            meta.putString("FN_ADJUST_SANDBOX", configured);
        }
    }
}
