/*
 * Sets up the Adjust SDK from application metadata and sends tracking events. init picks sandbox
 * or production, registers listeners, starts Adjust and hands this object to FNSdk. The report
 * methods build events through buildAdjustEvent, which stamps every event with uid, app id, time
 * and zone. Each named report is skipped when its token in FNAdjustInfo is empty, while onEvent
 * and reportEvent send whatever token they are given.
 */
package com.fensatec.libadjust;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.fensatec.FNAdjustInfo;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.protocol.IFNAdjust;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ToastUtil;

import java.text.DecimalFormat;

public class FNAdjust implements IFNAdjust {

    private static FNAdjust smInstance = null;
    private static String Tag = "FNAdjust";

    public FNAdjust() {}

    /**
     * Creates the shared instance on first call; the lock is taken only while the instance is
     * still null.
     */
    public static FNAdjust getInstance() {
        if(smInstance == null) {
            synchronized(FNContext.class) {
                if (smInstance == null) {
                    smInstance = new FNAdjust();
                }
            }
        }

        return smInstance;
    }

    public void init() {
        Log.d("FNAdjust", "init adjust");
        String environment;
        String sandboxValue = FNUtils.getApplicationMetaData("FN_ADJUST_SANDBOX");
        boolean isSandbox = false;
        // Only the metadata value "true", ignoring case and surrounding spaces, selects sandbox; a
        // missing or any other value means production. For example, " TRUE " is sandbox but "yes"
        // is not.
        if (!TextUtils.isEmpty(sandboxValue))
            isSandbox = sandboxValue.trim().toLowerCase().equals("true");
        if(isSandbox) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            Log.d(Tag, "sandbox");
            ToastUtil.toast("Adjust sandbox mode");
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        Log.d(Tag, "init adjust :" + FNUtils.getApplicationMetaData("FN_ADJUST_TOKEN") + "," + environment);
        AdjustConfig config = new AdjustConfig(FNContext.getInstance().getApplicationContext(), FNUtils.getApplicationMetaData("FN_ADJUST_TOKEN"), environment);
        config.setLogLevel(LogLevel.INFO);
        if(isSandbox) config.setLogLevel(LogLevel.VERBOSE);
        String tracker_token = FNUtils.getApplicationMetaData("FN_ADJUST_LINK");
        if(!TextUtils.isEmpty(tracker_token))
            config.setDefaultTracker(tracker_token);
        // Asks Adjust to include cost data with attribution.
        config.setNeedsCost(true);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d(Tag, "setOnAttributionChangedListener:" + attribution.toString());
                // Keeps the attribution's adid in the shared FNAdjustInfo so other code can read
                // it once attribution arrives.
                FNAdjustInfo.adjustId = attribution.adid;
            }
        });
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.d(Tag, "setOnAttributionChangedListener:" + sessionSuccessResponseData.toString());
            }
        });
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.d(Tag, "setOnAttributionChangedListener:" + sessionFailureResponseData.toString());
            }
        });
        // Starts the SDK with this config; the adjust id timer and the FNSdk handler are set up
        // only after it.
        Adjust.onCreate(config);
        FNAdjustIdTimer.getAdjustId();
        FNSdk.setAdjustHandler(this);
        Log.d(Tag, "adjust_enabled:" + Adjust.isEnabled());
    }

    public void reportActive() {
        // Each report method returns silently when its event token is not configured, so that
        // event is never sent.
        if(TextUtils.isEmpty(FNAdjustInfo.activeToken))
            return;
        AdjustEvent event = this.buildAdjustEvent(FNAdjustInfo.activeToken);
        Adjust.trackEvent(event);
        Log.d(Tag, "reportActive: " + event.toString());
    }

    public void reportLogin() {
        if (TextUtils.isEmpty(FNAdjustInfo.loginToken))
            return;
        AdjustEvent event = this.buildAdjustEvent(FNAdjustInfo.loginToken);
        Adjust.trackEvent(event);
        Log.d(Tag, "reportLogin:" + event.toString());
    }

    public void reportRegister() {
        if (TextUtils.isEmpty(FNAdjustInfo.registerToken))
            return;
        AdjustEvent event = this.buildAdjustEvent(FNAdjustInfo.registerToken);
        Adjust.trackEvent(event);
        Log.d(Tag, "reportRegister:" + event.toString());
    }

    public void reportCreateRole(int zoneid) {
        if (TextUtils.isEmpty(FNAdjustInfo.createRoleToken))
            return;
        AdjustEvent event = this.buildAdjustEvent(FNAdjustInfo.createRoleToken);
        // The passed zone is added under the same zoneId key that buildAdjustEvent already filled
        // from role info.
        event.addCallbackParameter("zoneId", Integer.toString(zoneid));
        Adjust.trackEvent(event);
        Log.d(Tag, "reportCreateRole:" + event.toString());
    }

    public void reportGameTime(int duration) {
        if (TextUtils.isEmpty(FNAdjustInfo.gameTimeToken))
            return;
        AdjustEvent event = this.buildAdjustEvent(FNAdjustInfo.gameTimeToken);
        event.addCallbackParameter("duration", Integer.toString(duration));
        Adjust.trackEvent(event);
        Log.d(Tag, "reportGameTime:" + event.toString());
    }

    public void reportPay(String orderId, int amount) {
        if (TextUtils.isEmpty(FNAdjustInfo.payToken))
            return;
        // amount is in hundredths. For example, 1999 gives revenue 19.99, sent as USD revenue and
        // as the callback string "19.99". The order id also lets Adjust recognise duplicate
        // purchases.
        DecimalFormat df = new DecimalFormat("0.00");
        double revenue = amount / 100.0;
        AdjustEvent event = this.buildAdjustEvent(FNAdjustInfo.payToken);
        event.setRevenue(revenue, "USD");
        event.setOrderId(orderId);
        event.addCallbackParameter("order_id", orderId);
        event.addCallbackParameter("revenue", df.format(revenue));
        Adjust.trackEvent(event);
        Log.d(Tag, "reportPay:" + event.toString());
    }

    /**
     * Builds a fresh event on every call; callers add their own parameters before tracking it.
     */
    private AdjustEvent buildAdjustEvent(String eventToken) {
        AdjustEvent adEvent = new AdjustEvent(eventToken);
        FNUserinfo userinfo = FNUserinfo.getInstance();
        String uid = userinfo.FnUid;
        String appId = FNUtils.getApplicationMetaData("FN_APP_ID");
        // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
        long currentUnixTimeStamp = System.currentTimeMillis() / 1000L;
        adEvent.addCallbackParameter("uid", uid);
        adEvent.addCallbackParameter("appid", appId);
        adEvent.addCallbackParameter("eventTime", Long.toString(currentUnixTimeStamp));
        // The zone is read from stored role info when the event is built, so events sent before
        // login carry whatever zone it holds at that moment.
        adEvent.addCallbackParameter("zoneId", Integer.toString(FNUserinfo.getRoleinfo().ZoneId));
        return adEvent;

    }

    @Override
    public void onEvent(String event) {
        reportEvent(event);
    }

    /**
     * Sends any token with no empty check and only the common parameters.
     */
    public void reportEvent(String eventToken) {
        AdjustEvent event = this.buildAdjustEvent(eventToken);
        Adjust.trackEvent(event);
        Log.d(Tag, "reportEvent:" + eventToken);
    }
}
