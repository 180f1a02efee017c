/*
 * Provides a single purchase view that, once registered with FNPurchaseViewManager, opens
 * FNOverseasPayActivity for each order and relays its outcome. PayView stores the order and the
 * caller's callback before starting the activity. The activity reads the order back through
 * getOrderInfo and reports success or cancel here, and this object forwards each report to the
 * stored callback. Only the latest order and callback are kept, so a second PayView replaces the
 * first one's.
 */
package com.fensatec.liboverseaspayview;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.callback.IFNCallback;
import com.fensatec.purchase.FNOrderInfo;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.purchase.FNPurchaseViewManager;
import com.fensatec.purchase.IFNPurchaseView;
import com.fensatec.util.FNUtils;

public class OverseasPayView implements IFNPurchaseView, IFNCallback<FNOrderResult> {

    private static final String TAG = OverseasPayView.class.getSimpleName();

    private OverseasPayView() {
    }

    private IFNCallback<FNOrderResult> mCallback;
    private FNOrderInfo mOrderInfo;

    private static class SingletonHolder {
        private static final OverseasPayView INSTANCE = new OverseasPayView();
    }

    public static OverseasPayView getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
        String platformName = FNUtils.getApplicationMetaData("FN_GAME_PLATFORM");
        // Registration is skipped only for these two values of the FN_GAME_PLATFORM meta-data. Any
        // other value registers, including a null one, because equals on a constant string returns
        // false for null.
        if ("OneStore".equals(platformName) || "Samsung".equals(platformName)) {
            Log.d(TAG, "init return");
        } else {
            Log.d(TAG, "init suc");
            FNPurchaseViewManager.getInstance().registerPurchaseView(this);
        }
    }


    @Override
    public void PayView(FNOrderInfo orderInfo, IFNCallback<FNOrderResult> callback) {
        // Stored before the activity starts, because the picker reads the order in its click
        // handlers.
        this.mCallback = callback;
        this.mOrderInfo = orderInfo;
        Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNOverseasPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getGameActivity().startActivity(intent);
    }

    public FNOrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    @Override
    public void onSuccess(FNOrderResult result) {
        Log.d(TAG, "onSuccess");
        // mCallback stays null until the first PayView, so a result that arrives before then is
        // only logged.
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        Log.d(TAG, "onError");
        if (mCallback != null) {
            mCallback.onError(errorCode, msg);
        }
    }
}
