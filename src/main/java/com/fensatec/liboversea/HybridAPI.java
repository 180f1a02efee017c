/*
 * Bridges a web payment page to native code: JavaScript posts a JSON result, which is written into
 * the FNOrderResult singleton. The payment view is then closed and the stored callback is told of
 * success or failure.
 */
package com.fensatec.liboversea;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fensatec.callback.IFNCallback;
import com.fensatec.liboversea.view.FNPView;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.purchase.PayStatus;
import com.fensatec.util.Jsonutil.JsonMap;

public class HybridAPI {
    public static final String TAG = "HybridAPI";
    private IFNCallback<FNOrderResult> mPayCallback;

    public HybridAPI(IFNCallback<FNOrderResult> _callback) {
        mPayCallback = _callback;
    }

    @JavascriptInterface
    public void sendToNative(String json) {
        Log.i(TAG, "get data from js------------>" + json);
        JsonMap ret = JsonMap.parse(json);
        // "Ret" 0 means success and supplies "OrderId"; any other value is a failure whose number
        // and "Msg" go to onError.
        int status = ret.getInt("Ret");
        if (status == 0) {
            FNOrderResult.getInstance().status = PayStatus.SUCCESS;
            FNOrderResult.getInstance().orderid = ret.getString("OrderId");
        } else {
            FNOrderResult.getInstance().status = PayStatus.PAY_FAILED;
        }
        // The view closes whether or not a callback was given.
        FNPView.getInstance().close();
        if (null != mPayCallback) {
            if (status == 0) {
                mPayCallback.onSuccess(FNOrderResult.getInstance());
            } else {
                mPayCallback.onError(status, ret.getString("Msg"));
            }
        }
    }
}
