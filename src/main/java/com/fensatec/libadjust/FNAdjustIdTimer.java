package com.fensatec.libadjust;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.fensatec.FNAdjustInfo;
import com.fensatec.FNContext;
import com.fensatec.notifier.FNAdjustIDNotifier;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.util.MKUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Adjust hands out its adid only after its first session has been answered, so this polls
 * Adjust.getAdid once a second until it is set. The adid is then stored under "adjustId" (what
 * FNSdk.getAdjustId answers at once later), kept in FNAdjustInfo.adjustId, and the notifier
 * registered through FNSdk.getAdjustId is told on the main thread.
 */
public class FNAdjustIdTimer {
    private static String Tag = "FNAdjustIdTimer";
    private static final long PERIOD_MS = 1000;
    private static Timer timer;

    public static synchronized void getAdjustId() {
        if (timer != null) {
            timer.cancel();
        }
        final Timer t = new Timer("FNAdjustIdTimer", true);
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                String adid = Adjust.getAdid();
                if (TextUtils.isEmpty(adid)) {
                    return;
                }
                cancel();
                t.cancel();
                Log.d(Tag, "adjustId:" + adid);
                MKUtil.encode("adjustId", adid);
                FNAdjustInfo.adjustId = adid;
                FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FNAdjustIDNotifier notifier = FNNotifierMgr.getAdjustIDNotifier();
                        if (notifier != null) {
                            notifier.onResult(adid);
                        }
                    }
                });
            }
        }, 0, PERIOD_MS);
    }
}
