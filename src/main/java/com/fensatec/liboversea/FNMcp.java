/*
 * Handles payment through the Mcp channel by asking the server for an order and opening the
 * returned URL in FNPView. Pay stores the payer's callback and order info, then queues an HTTP
 * mission whose onPrepareParam fills the order fields. Its onResult parses the JSON reply. A
 * non-zero ret is reported to the callback, and otherwise the URL under data.fntype14 is shown in
 * a new activity.
 */
package com.fensatec.liboversea;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.callback.IFNCallback;
import com.fensatec.liboversea.view.FNPView;
import com.fensatec.missions.FNMissions;
import com.fensatec.purchase.FNOrderInfo;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.purchase.IFNChannelPurchase;
import com.fensatec.util.Jsonutil.JsonMap;

import java.util.Map;

/**
 * 支付渠道Mcp支付的实现，
 * 从服务器请求订单并用FNPView打开返回的URL
 */
public class FNMcp implements IFNChannelPurchase {
    private static final String TAG = FNMcp.class.getSimpleName();
    private static FNMcp smInstance = null;
    /**
     * Kept from the latest Pay call and readable through getPayCallback. This class itself calls
     * the callback only for an order error.
     */
    private IFNCallback<FNOrderResult> mPayCallback = null;


    public static FNMcp getInstance() {
        if (smInstance != null) {
            return smInstance;
        }
        // Double-checked creation that locks on FNContext.class rather than on this class.
        synchronized (FNContext.class) {
            if (smInstance == null) {
                smInstance = new FNMcp();
            }
        }
        return smInstance;
    }


    @Override
    public IFNChannelPurchase getNewInstance() {
        return new FNMcp();
    }


    public IFNCallback<FNOrderResult> getPayCallback() {
        return mPayCallback;
    }

    @Override
    public void Pay(int payType, FNOrderInfo info, IFNCallback<FNOrderResult> payCallback) {
        mPayCallback = payCallback;
        // The order info is placed in the shared FNOrderResult instance before the request goes
        // out.
        FNOrderResult.getInstance().info = info;
        FNMissions.SendHttpRequestMission mission = new FNMissions.SendHttpRequestMission("/../pay/pay/order", FNMissions.TIMEOUT) {
            @Override
            public void onPrepareParam(Map<String, String> param) {
                param.put("price", "" + info.Amount);
                param.put("priceUsd", "" + info.AmountUsd);
                param.put("params", info.Params);
                param.put("desc", info.Desc);
                param.put("title", info.Title);
                param.put("pid", info.Pid);
                // payType is sent as its decimal string. Amounts are concatenated into strings in
                // the same way.
                param.put("pay_type", "" + payType);
                param.put("scenes", info.Scene);
            }

            @Override
            protected void onResult(boolean success, String body) {
                super.onResult(success, body);
                Log.d(TAG, "onResult: " + body);

                JsonMap json = JsonMap.parse(body);
                int ret = json.getInt("ret");
                // Any non-zero ret ends the flow, and the callback receives that ret with the
                // fixed text "order error".
                if (ret != 0) {
                    // error
                    if (payCallback != null) {
                        Log.d(TAG, "onResult: " + body);
                        payCallback.onError(ret, "order error");
                    }
                    return;
                }
                final JsonMap data = json.getJsonMap("data");
                final String url = data.getString("fntype14");
                // The FNPView launch is posted to the game activity's UI thread. The URL travels
                // in the "url" extra.
                FNContext.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNPView.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.putExtra("url", url);
                        FNContext.getInstance().getGameActivity().startActivity(intent);
                    }
                });
            }
        };
        FNMissions.addToQueue(mission);
    }


}
