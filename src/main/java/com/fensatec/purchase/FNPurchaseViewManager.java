/*
 * Entry point for showing a purchase. PayView hands the order to a registered IFNPurchaseView when
 * FNPFeature is enabled. Otherwise it falls back to FNPurchaseManager.PayView, with this manager
 * as the relay callback. refreshStatus queues an HTTP request whose reply marks FNPFeature enabled
 * with a pms list, or disabled, and that choice decides the branch later PayView calls take. The
 * relay methods forward outcomes to the callback saved by the latest PayView call.
 */
package com.fensatec.purchase;

import android.util.Log;

import com.fensatec.callback.IFNCallback;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNPurchaseViewManager implements IFNCallback<FNOrderResult>, IFNPurchaseView {
    private static String Tag = "FNPurchaseViewManager";

    private FNPurchaseViewManager(){

    }
    private static class SingletonHolder {
        private static final FNPurchaseViewManager INSTANCE = new FNPurchaseViewManager();
    }

    public static FNPurchaseViewManager getInstance(){
        return FNPurchaseViewManager.SingletonHolder.INSTANCE;
    }

    /**
     * Static and replaced on each registration. While it is null, PayView always uses the default
     * channel flow.
     */
    private static IFNPurchaseView purchaseView;
    public void registerPurchaseView(IFNPurchaseView view) {
        Log.d(Tag, "registerPurchaseView");
        purchaseView = view;
    }
    // callback
    @Override
    public void onSuccess(FNOrderResult result) {
        Log.d(Tag, "onSuccess");
        // Forwards the shared FNOrderResult instance rather than the argument.
        if(mCallback != null)
            mCallback.onSuccess(FNOrderResult.getInstance());
    }

    @Override
    public void onCancel() {
        Log.d(Tag, "onCancel");
        if(mCallback != null)
            mCallback.onCancel();
    }

    @Override
    public void onError(int ret, String msg) {
        Log.d(Tag, "onError");
        if(mCallback != null)
            mCallback.onError(ret, msg);
    }

    /**
     * Saved on every PayView call, including the branch that passes cb straight to the view. On
     * that branch these relay methods are not in the result path.
     */
    private IFNCallback<FNOrderResult> mCallback = null;
    @Override
    public void PayView(FNOrderInfo order, IFNCallback<FNOrderResult> cb) {
        mCallback = cb;
        // Both conditions are needed: an enabled feature without a registered view still goes
        // through FNPurchaseManager.
        if(FNPFeature.getInstance().isEnabled() && purchaseView != null){
            Log.d(Tag, "PayView");
            purchaseView.PayView(order, cb);
            return;
        }

        FNPurchaseManager.getInstance().PayView(order, this);
    }

    public void refreshStatus(){
        // Skips the request when FNPFeature is already enabled or disabled, or when its platform
        // test excludes the game.
        if(!FNPFeature.getInstance().needCheck()){
            Log.d(Tag, "refreshStatus not need check");
            return;
        }

        Log.d(Tag, "refreshStatus");
        FNMissions.SendHttpRequestMission mission = new FNMissions.SendHttpRequestMission("/../pay/info/check", FNMissions.TIMEOUT) {
            @Override
            public void onPrepareParam(Map<String, String> params) {
                // Sends the level of FNUserinfo's static role object, which LevelUp updates.
                params.put("level", ""+FNUserinfo.getRoleinfo().Level);
            }

            // Errors here are only logged. FNPFeature keeps its flags, so needCheck still allows a
            // later refreshStatus to try again.
            private void onError(int ret, String msg){
                Log.d(Tag, "Settle onError code:"+ret+" msg:" + msg);
            }

            @Override
            protected void onResult(boolean ok, String data) {
                Log.d(Tag, "info/check onResult:"+ok+","+data);
                if(!ok){
                    onError(FNMissions.RET_NO_ANSWER, data);
                    return;
                }
                try{
                    JSONObject object = new JSONObject(data);
                    // optInt yields 0 when ret is absent, so a reply without ret counts as success
                    // and parsing goes on to pms.
                    int ret = object.optInt("ret");
                    String msg = object.optString("msg");
                    if (ret == 200401) { // 功能关闭
                        FNPFeature.getInstance().setDisabled(true);
                        return;
                    }
                    if (ret != 0) { // 服务端返回错误
                        onError(ret, msg);
                        return;
                    }
                    // 数据协议解析
                    JSONArray pmsData = object.optJSONArray("pms");
                    //pms为空，回调失败
                    if(pmsData == null){
                        onError(-101, "pms is null");
                        return;
                    }
                    if(pmsData.length()==0){
                        onError(-102, "pms is empty");
                        return;
                    }

                    // optInt turns a non-numeric entry into 0, and the list keeps server order.
                    // Example: pms [24, 11] enables the feature with list [24, 11].
                    List<Integer> pmsList = new ArrayList<>();
                    for(int i=0; i<pmsData.length(); i++){
                        pmsList.add(pmsData.optInt(i));
                    }
                    FNPFeature.getInstance().setEnabled(true, pmsList);
                }catch (JSONException e) {
                    e.printStackTrace();
                    onError(-110, "settle_error");
                }
            }
        };
        // This only queues the mission; FNPFeature changes later, inside onResult.
        FNMissions.addToQueue(mission);
    }
}
