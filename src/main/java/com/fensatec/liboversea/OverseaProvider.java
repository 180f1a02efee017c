/*
 * Hooks the overseas channel into the SDK lifecycle. At application create it registers review,
 * pay and purchase channels and sets up the login providers. At main activity create it starts
 * analytics and the Google login client. Later events forward login, level-up, guide and purchase
 * data to analytics and sharing helpers. The FN_GAME_PLATFORM metadata value decides whether
 * Google Play payment is set up, and the same check at player login limits pending-purchase
 * queries to those builds.
 */
package com.fensatec.liboversea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.libfirebase.FNFirebaseAnalytics;
import com.fensatec.liboversea.view.OverseasLoginView;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.purchase.FNPurchaseManager;
import com.fensatec.type.FNPayType;
import com.fensatec.util.FNUtils;

import java.util.List;

public class OverseaProvider extends BaseAnalysisProvider {
    private final static String Tag = OverseaProvider.class.getSimpleName();

    public OverseaProvider(FNContext fnContext) {
        super(fnContext);
    }

    @Override
    public void getPriceList(List<String> productIdList) {
        super.getPriceList(productIdList);
    }

    @Override
    public void onLifecycleMainActivityCreate(Activity activity) {
        Log.d(Tag, "onLifecycleMainActivityCreate");
        super.onLifecycleMainActivityCreate(activity);
        FNFirebaseAnalytics.getSingleton().init(FNContext.getInstance().getApplicationContext());
        // Google login init also runs at application create; initClient runs only here.
        FNGoogleLogin.getInstance().init();
        FNGoogleLogin.getInstance().initClient();
    }

    @Override
    public void onLifecycleApplicationCreate() {
        Log.d(Tag, "onLifecycleApplicationCreate");
        super.onLifecycleApplicationCreate();
        FNSdk.setReviewHandler(new FNGooglePlayReview());
        // For OneStore or Samsung neither OverseasPay nor GooglePay is registered; any other
        // value, including a missing one, enables both.
        String platformName = FNUtils.getApplicationMetaData("FN_GAME_PLATFORM");
        if (!"OneStore".equals(platformName) && !"Samsung".equals(platformName)) {
            // The GooglePay registered below is built with the no-arg constructor; its
            // getNewInstance returns a fresh unconfigured object.
            FNSdk.setmPayHandler(new OverseasPay());
            //融合支付
            FNPurchaseManager.getInstance().registerPurchaseChannel(FNPayType.Gop, new GooglePay());
        }
        //mcp支付
        FNPurchaseManager.getInstance().registerPurchaseChannel(FNPayType.Mcp, FNMcp.getInstance());
        // Mcp and PMax share the single FNMcp instance and are registered on every platform.
        FNPurchaseManager.getInstance().registerPurchaseChannel(FNPayType.PMax, FNMcp.getInstance());

        FNUtils.getAuthorizationParam();
        FNGoogleLogin.getInstance().init();
        FNFacebookLogin.getInstance().init();
        OverseasLoginView.init();
    }

    @Override
    public void onLifecycleActivityResume() {
        // Only logs; the base class hook is not called.
        Log.d(Tag, "onLifecycleLaunchActivityResume");
    }

    @Override
    public void onPlayerLogin(String openIdType, String fnUid, int roleLevel, int areaId, int roleid, boolean isGs) {
        super.onPlayerLogin(openIdType, fnUid, roleLevel, areaId, roleid, isGs);
        FNFirebaseAnalytics.getSingleton().onLogin(fnUid);
        String platformName = FNUtils.getApplicationMetaData("FN_GAME_PLATFORM");
        // Same platform check as at application create, so supplement runs only where GooglePay
        // was registered, after each player login.
        if (!"OneStore".equals(platformName) && !"Samsung".equals(platformName)) {
            GooglePay.supplement();
        }
    }

    @Override
    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(Tag, "onLifecycleActivityResult");
        super.onLifecycleActivityResult(requestCode, resultCode, data);
        FNShare.shareActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShare(int type, String url) {
        super.onShare(type, url);
        // Type 1 shares through LINE, 2 as email text and 3 through Messenger; any other type
        // reaches only the base class.
        switch (type) {
            case 1:
                //line
                FNShare.ShareTextToLineWithNative(url);
                break;
            case 2:
                //email
                FNShare.shareText(url);
                break;
            case 3:
                //Messenger
                FNShare.ShareToMessengerNative(url);
                break;
        }
    }

    @Override
    public void onFacebookShare(Bitmap bm, String photoUrl) {
        super.onFacebookShare(bm, photoUrl);

        // A null bitmap shares the photo URL; otherwise the image is shared and photoUrl is
        // ignored.
        if (bm == null)
            FNShare.facebookShareUrl(photoUrl);
        else
            FNShare.facebookShareImage(bm);
    }

    @Override
    public void onBindAccount(String accountId, boolean success) {
        super.onBindAccount(accountId, success);
    }

    @Override
    public void onAccountRequestFinished() {
        super.onAccountRequestFinished();
        Log.d(Tag, "onAccountRequestFinished,start guest login");
    }

    @Override
    public void onGuideFinish() {
        // Unlike most hooks here, the base class is not called.
        FNFirebaseAnalytics.getSingleton().onGuideFinish();
    }

    @Override
    public void onSettle(FNOrderResult orderResult) {
        Log.d(Tag, "onSettle:" + orderResult.toString());
        // The whole order result goes to analytics as a purchase event.
        FNFirebaseAnalytics.getSingleton().onPurchase(orderResult);
    }

    @Override
    public void onPlayerLevelUp(int level) {
        Log.d(Tag, "onSettle:" + level);
        FNFirebaseAnalytics.getSingleton().onLevelUp(level);
    }
}
