/*
 * Connects MAX to the host framework as an analysis provider. Most lifecycle, account and payment
 * hooks only log or do nothing. onLifecycleMainActivityCreate starts SDK setup through FNMax.init,
 * onShowAd sends a show request to the ad singleton that matches its type, and onLoadAd calls
 * FNMax.initAd to create or reload both ads. The factory registered in InitializeContentProvider
 * builds the instances.
 */
package com.fensatec.libmax;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNAdStatus;
import com.fensatec.FNContext;
import com.fensatec.purchase.FNOrderResult;

/**
 * add init Applovin Max in BaseAnalysisProvider
 */

public class FNMaxProvider extends BaseAnalysisProvider {
    static final String TAG = "FNMaxProvider";

    public FNMaxProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        Log.d(TAG, "onLifecycleApplicationCreate");
    }

    @Override
    public void onLifecycleActivityNewIntent(Intent intent) {
        Log.d(TAG, "onLifecycleLaunchActivityNewIntent");
    }

    @Override
    public void onLifecycleActivityStart() {
        Log.d(TAG, "onLifecycleLaunchActivityStart");
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
    }

    @Override
    public void onLifecycleActivityPause() {
        Log.d(TAG, "onLifecycleLaunchActivityPause");
    }

    @Override
    public void onLifecycleActivityStop() {

    }

    @Override
    public void onLifecycleMainActivityCreate(Activity mainActivity) {
        Log.d(TAG, "onLifecycleMainActivityCreate");

        // Setup starts at main-activity creation rather than at application creation. The ad
        // objects that initAd makes later are bound to FNContext's game activity, and the debugger
        // opens on that activity.
        FNMax.getInstance().init();
    }

    @Override
    public void doLogin(int loginType) {
        // Leaves login handling to the base class.
        super.doLogin(loginType);
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished");
    }

    @Override
    public void onRegistration() {

    }

    @Override
    public void onDeviceActive() {

    }

    @Override
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {
        Log.d(TAG, "onPlayerLogin");
    }

    @Override
    public void onReportOnlineTime(int time) {

    }

    @Override
    public void onCreateRole(String roleId, int areaId, String name) {

    }

    @Override
    public void onOrder(FNOrderResult result) {
        // Calls toString on result, so a null result throws here. The same holds for onSettle,
        // onPayFail and onPayCanceled.
        Log.d(TAG, "onOrder:" + result.toString());
    }

    @Override
    public void onSettle(FNOrderResult result) {
        Log.d(TAG, "onSettle:" + result.toString());
    }

    @Override
    public void onPayFail(FNOrderResult result) {
        Log.d(TAG, "onPayFail:" + result.toString());
    }

    @Override
    public void onPayCanceled(FNOrderResult result) {
        Log.d(TAG, "onPayCanceled:" + result.toString());
    }

    @Override
    public void onPrivacyAuthorization(boolean isAuthorization) {
        super.onPrivacyAuthorization(isAuthorization);
    }

    @Override
    public void onShowAd(FNAdStatus type, String scene) {
        // The base class handles the request first. Here only RewardVideo and Interstitial are
        // sent to an ad, and every other type is ignored.
        super.onShowAd(type, scene);

        switch (type) {
            case RewardVideo:
                FNMaxRewardVideoAd.getInstance().showAd(scene);
                break;
            case Interstitial:
                FNMaxInterstitialAd.getInstance().showAd(scene);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadAd() {
        super.onLoadAd();
        // Reloads each ad that already exists and creates each missing ad whose unit id metadata
        // is set.
        FNMax.getInstance().initAd();
    }



}
