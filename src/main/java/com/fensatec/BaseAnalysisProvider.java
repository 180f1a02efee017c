/*
 * Gives every IFNPlugin callback an empty body, so a module's provider extends it and overrides
 * only the events it acts on while all others pass silently. The FNContext handed to the
 * constructor is kept for subclasses. Only the two permission methods return values, and both
 * default to an empty array, so a provider that overrides neither of them declares no permissions.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fensatec.callback.data.FNErrorData;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import org.json.JSONObject;

import java.util.List;

/**
 * A module's provider: receives every SDK event from FNLifecycleBroadcast. Each method is empty
 * here; a module overrides those it handles.
 */
public class BaseAnalysisProvider implements IFNPlugin {
    /**
     * The SDK context given at construction; subclasses use it to reach the application context,
     * the background and UI handlers and the shared Analysis times.
     */
    protected FNContext mContext;

    /**
     * Only stores the context; the base class registers nothing and starts nothing.
     */
    public BaseAnalysisProvider(FNContext context) {
        this.mContext = context;
    }

    @Override
    public void doLogin(int type) {
    }

    @Override
    public void doPay(int payType) {
    }

    @Override
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {
    }

    @Override
    public void onPlayerLogout() {
    }

    @Override
    public void getPriceList(List<String> list) {
    }

    @Override
    public void onPlayerRegister(String openIdMd5, String openIdType) {
    }

    @Override
    public void onCreateRole(String roleId, int areaId, String name) {
    }

    @Override
    public void exit(FNUserinfo exitUserInfo) {
    }

    @Override
    public void onReportAdjustEvent(String fnAdjustEvent) {
    }

    /**
     * FNErrorData carries the game's Code and Msg as handed to FNSdk.reportError; the default
     * ignores both.
     */
    @Override
    public void onReportError(FNErrorData fnErrorData) {
    }

    @Override
    public void onBindAccount(String token, boolean isGuest) {
    }

    /**
     * FNApplication.onCreate sends this event through FNLifecycleBroadcast only after
     * FNContext.init has built the providers, so an override runs with the application context
     * already set.
     */
    @Override
    public void onLifecycleApplicationCreate() {
    }

    @Override
    public void onLifecycleLaunchActivityDestroy() {
    }

    /**
     * Unlike the start, resume, pause, stop, create and restart callbacks, this one gets the
     * activity itself; the default drops it.
     */
    @Override
    public void onLifecycleMainActivityCreate(Activity activity) {
    }

    @Override
    public void onLifecycleActivityStart() {
    }

    @Override
    public void onLifecycleActivityResume() {
    }

    @Override
    public void onLifecycleActivityPause() {
    }

    @Override
    public void onLifecycleActivityStop() {
    }

    @Override
    public void onLifecycleActivityCreate() {
    }

    @Override
    public void onLifecycleActivityRestart() {
    }

    @Override
    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onLifecycleActivityNewIntent(Intent intent) {
    }

    @Override
    public void onOrder(FNOrderResult fnOrderResult) {
    }

    @Override
    public void onSettle(FNOrderResult fnOrderResult) {
    }

    @Override
    public void onPay(int result, int billingSource) {
    }

    @Override
    public void onOrderStatusChanged(FNOrderResult fnOrderResult) {
    }

    @Override
    public void onPayFail(FNOrderResult fnOrderResult) {
    }

    @Override
    public void ShowAIHelp(String showSource, JSONObject extend) {
    }

    @Override
    public void onPayCanceled(FNOrderResult fnOrderResult) {
    }

    @Override
    public void onDeviceActive() {
    }

    @Override
    public void onRegistration() {
    }

    @Override
    public void toCs(int source) {
    }

    @Override
    public void toForum() {
    }

    @Override
    public void onAntiAddict() {
    }

    @Override
    public void onAntiAddictCountDown() {
    }

    @Override
    public void onAntiAddictBan() {
    }

    /**
     * Gets whole seconds online as FNOnlineTimer computes them once a minute: the milliseconds are
     * divided by 1000 and truncated, so 125400 ms arrives as 125.
     */
    @Override
    public void onReportOnlineTime(int onlineTime) {
    }

    @Override
    public void onLoadingComplete() {
    }

    @Override
    public void onFcmFinished() {
    }

    @Override
    public void onAccountRequestFinished() {
    }

    @Override
    public void onVersionCheckUpdate() {
    }

    @Override
    public void onFloatsRoundViewItemClick(int roundId) {
    }

    @Override
    public void onFoldFloatsRoundView(int roundId) {
    }

    @Override
    public void setFloatsRoundViewRedPoint(int roundId, int itemIndex) {
    }

    @Override
    public void onPrivacyAuthorization(boolean agree) {
    }

    @Override
    public void onFetchInsertionGameInfo(int codeTag) {
    }

    /**
     * adStatus is one of the two FNAdStatus values, RewardVideo or Interstitial.
     */
    @Override
    public void onShowAd(FNAdStatus adStatus, String type) {
    }

    @Override
    public void onLoadAd() {
    }

    @Override
    public void onShare(int shareType, String imagePath) {
    }

    @Override
    public void onFacebookShare(Bitmap bitmap, String nativeImageURL) {
    }

    @Override
    public void onADRevenue(String currency, double revenue, String adUnitId, String network, String placement) {
    }

    @Override
    public void onGuideFinish() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returns a new empty array, not null, so code that walks each provider's list finds nothing
     * to request from a provider that keeps this default.
     */
    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
    }

    /**
     * Same empty default as the required list.
     */
    @Override
    public String[] getOptionalPermissions() {
        return new String[0];
    }

    @Override
    public void onPlayerLevelUp(int roleLevel) {
    }

    @Override
    public void onSelServer(FNRoleinfo roleinfo) {
    }
}
