/*
 * Maps analysis lifecycle and game callbacks onto FNAdjust and the Adjust SDK. Application create
 * starts Adjust, and resume and pause forward session state. Device activation, registration,
 * login, role creation, online time and settled orders become Adjust events. Ad revenue goes to
 * Adjust ad revenue tracking after the base handling.
 */
package com.fensatec.libadjust;

import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.util.FNUtils;

public class FNAdjustProvider extends BaseAnalysisProvider {

    static final String TAG = "FNAdjustProvider";

    public FNAdjustProvider(FNContext ctx) {
        super(ctx);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        // Adjust is initialised only on the main thread; on any other thread the call just logs
        // and Adjust stays uninitialised.
        if (!FNUtils.isMainThread()) {
            Log.d(TAG, "onLifecycleApplicationCreate");
        } else {
            Log.d(TAG, "onLifecycleApplicationCreate");
            FNAdjust.getInstance().init();
        }
    }

    @Override
    public void onLifecycleActivityStart() {

    }

    @Override
    public void onLifecycleActivityStop() {

    }

    @Override
    public void onLifecycleActivityNewIntent(Intent data) {
        Log.d(TAG, "onLifecycleLaunchActivityNewIntent");
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
        // Adjust tracks sessions through onResume and onPause, so these two stay paired with the
        // activity lifecycle.
        Adjust.onResume();
    }

    @Override
    public void onLifecycleActivityPause() {
        Log.d(TAG, "onLifecycleLaunchActivityPause");
        Adjust.onPause();
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished");
    }

    @Override
    public void onDeviceActive() {
        FNAdjust.getInstance().reportActive();
    }


    @Override
    public void onRegistration() {
        Log.d(TAG, "onRegistration==============================");
        FNAdjust.getInstance().reportRegister();
    }

    @Override
    public void onPlayerLogin(String nick, String id, int a_lev, int a_cons, int a_rmb, boolean a_vip) {
        // Only the login event is sent; the arguments are just logged, under labels that differ
        // from their names.
        Log.d(TAG, "onPlayerLogin:" + nick + ",openid:" + id + ",level:" + a_lev + ",zoneId:" + a_cons + ",roleId:" + a_rmb + ",isGs:" + a_vip);
        FNAdjust.getInstance().reportLogin();
    }

    @Override
    public void onCreateRole(String nick, int a_cons, String id) {
        Log.d(TAG, "onCreateRole:" + nick + ",zoneId:" + a_cons + ",nick:" + id);
        // a_cons is the value passed as the zone.
        FNAdjust.getInstance().reportCreateRole(a_cons);
    }

    @Override
    public void onReportOnlineTime(int time) {
        FNAdjust.getInstance().reportGameTime(time);
    }

    @Override
    public void onOrder(FNOrderResult order) {
        Log.d(TAG, "onOrder:" + order.toString());
    }

    @Override
    public void onSettle(FNOrderResult order) {
        Log.d(TAG, "onSettle:" + order.toString());
        // Only settled orders are reported as revenue; order, failure and cancel callbacks just
        // log. info.Amount is passed unchanged and divided by 100 inside reportPay.
        FNAdjust.getInstance().reportPay(order.orderid,order.info.Amount);
    }

    @Override
    public void onPayFail(FNOrderResult order) {
        Log.d(TAG, "onPayFail:" + order.toString());
    }

    @Override
    public void onPayCanceled(FNOrderResult order) {
        Log.d(TAG, "onPayCanceled:" + order.toString());
    }

    @Override
    public void onADRevenue(String adPlacement, double adRevenue, String mediationChannel, String adFormat, String adUnitId) {
        // Base handling runs first, then the value goes to Adjust under a fixed source string,
        // with the other arguments mapped to its network, unit and placement fields.
        super.onADRevenue(adPlacement, adRevenue, mediationChannel, adFormat, adUnitId);
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adjustAdRevenue.setRevenue(adRevenue, adPlacement);
        adjustAdRevenue.setAdRevenueNetwork(adFormat);
        adjustAdRevenue.setAdRevenueUnit(mediationChannel);
        adjustAdRevenue.setAdRevenuePlacement(adUnitId);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }
}
