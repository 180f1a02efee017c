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
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {
        // Only the login event is sent; the arguments are just logged.
        Log.d(TAG, "onPlayerLogin:" + openIdType + ",openid:" + fnUid + ",level:" + roleLevel + ",zoneId:" + areaId + ",roleId:" + roleid + ",isGs:" + isGs);
        FNAdjust.getInstance().reportLogin();
    }

    @Override
    public void onCreateRole(String roleId, int areaId, String name) {
        Log.d(TAG, "onCreateRole:" + roleId + ",zoneId:" + areaId + ",nick:" + name);
        FNAdjust.getInstance().reportCreateRole(areaId);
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
    public void onADRevenue(String currency, double revenue, String adUnitId, String network, String placement) {
        // Base handling runs first, then the value goes to Adjust under a fixed source string,
        // with the other arguments mapped to its network, unit and placement fields.
        super.onADRevenue(currency, revenue, adUnitId, network, placement);
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adjustAdRevenue.setRevenue(revenue, currency);
        adjustAdRevenue.setAdRevenueNetwork(network);
        adjustAdRevenue.setAdRevenueUnit(adUnitId);
        adjustAdRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }
}
