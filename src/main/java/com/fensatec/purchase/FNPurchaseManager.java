/*
 * Routes a payment order to a channel implementation registered under an integer pay-type id, then
 * relays the outcome back to the caller. Channels register into a static map. Pay picks a channel
 * explicitly, while PayView tries defaultList in order and uses the first registered one. The
 * manager passes itself as the channel's callback. Each result therefore goes first to
 * FNLifecycleBroadcast with the shared FNOrderResult instance, then to the callback stored by the
 * most recent Pay or PayView call.
 */
package com.fensatec.purchase;

import android.util.Log;

import com.fensatec.callback.IFNCallback;
import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.type.FNPayType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNPurchaseManager implements IFNChannelPurchase, IFNCallback<FNOrderResult> {
    private static FNPurchaseManager instance = null;
    /**
     * Static, so every manager instance shares these registrations, including instances from
     * getNewInstance. Registering the same channel again replaces the earlier provider.
     */
    private static Map<Integer, IFNChannelPurchase> purchaseChannelMap = new HashMap<Integer, IFNChannelPurchase>();
    private static String Tag = "FNPurchaseManager";
    /**
     * Fallback order for PayView: the first of these ids found in purchaseChannelMap is the one
     * used.
     */
    private static List<Integer> defaultList = Arrays.asList(
        FNPayType.P1Store, FNPayType.Samsung, FNPayType.Gop);


    public static FNPurchaseManager getInstance() {
        if (instance == null) {
            instance = new FNPurchaseManager();
        }

        return instance;
    }

    public void registerPurchaseChannel(int channel, IFNChannelPurchase provider) {
        Log.d(Tag, "registerPurchaseChannel:" + channel);
        purchaseChannelMap.put(channel, provider);
    }

    public boolean isSupport(int channel) {
        return purchaseChannelMap.containsKey(channel);
    }

    /**
     * Returns a fresh manager, but it shares the static channel map with all the others.
     */
    @Override
    public IFNChannelPurchase getNewInstance() {
        return new FNPurchaseManager();
    }

    @Override
    public void Pay(int channel, FNOrderInfo order, IFNCallback<FNOrderResult> callback) {
        Log.d(Tag, "Pay:" + channel);
        if (callback == null) {
            Log.d(Tag, "Pay callback is null");
            return;
        }
        if (order == null) {
            Log.d(Tag, "order is invalid");
            return;
        }
        // channel为0时按Gop处理
        if (channel == 0) {
            channel = FNPayType.Gop;
        }
        // Example: Pay(0, ...) becomes Gop. If Gop was never registered, the caller gets
        // onError(-100, "not_supported") and the stored callback stays unchanged.
        if (!purchaseChannelMap.containsKey(channel)) {
            Log.d(Tag, "Pay not supported:" + channel);
            callback.onError(-100, "not_supported");
            return;
        }
        // Stored before dispatch so that the channel's result, which is delivered to this manager,
        // reaches the caller. A later Pay or PayView overwrites it.
        this.callback = callback;
        IFNChannelPurchase purchase = purchaseChannelMap.get(channel);
        // A channel registered with a null provider still passes containsKey, so this second check
        // is what reports it as unsupported.
        if (purchase == null) {
            Log.d(Tag, "Pay not supported:" + channel);
            if (this.callback != null)
                this.callback.onError(-100, "not_supported");
            return;
        }
        purchase.Pay(channel, order, this);
    }

    public void PayView(FNOrderInfo order, IFNCallback<FNOrderResult> callback) {
        Log.d(Tag, "PayView");
        if (callback == null) {
            Log.d(Tag, "Pay callback is null");
            return;
        }
        if (order == null) {
            Log.d(Tag, "order is invalid");
            return;
        }

        this.callback = callback;
        int payType = 0;
        // Example: if only Samsung and Gop are registered, Samsung is used because it comes before
        // Gop in defaultList. The loop returns after that single dispatch.
        for(int i=0; i< defaultList.size(); i++){
            payType = defaultList.get(i);
            if(!purchaseChannelMap.containsKey(payType)){
                continue;
            }

            purchaseChannelMap.get(payType).Pay(payType, order, this);
            return;
        }

        // Reached only when no defaultList id is registered.
        if(callback != null)
            this.callback.onError(-100, "not_suported");
    }

    private IFNCallback<FNOrderResult> callback = null;

    //callback
    @Override
    public void onSuccess(FNOrderResult result) {
        // The result argument is ignored. The shared FNOrderResult instance is what gets logged,
        // broadcast and forwarded.
        Log.d(Tag, "onSuccess:" + FNOrderResult.getInstance().toString());
        FNLifecycleBroadcast.getInstance().onSettle(FNOrderResult.getInstance());
        if (callback != null)
            callback.onSuccess(FNOrderResult.getInstance());
    }

    @Override
    public void onCancel() {
        Log.d(Tag, "order Cancel");
        FNLifecycleBroadcast.getInstance().onPayCanceled(FNOrderResult.getInstance());
        if (callback != null)
            callback.onCancel();
    }

    @Override
    public void onError(int ret, String msg) {
        Log.d(Tag, "order onError");
        FNLifecycleBroadcast.getInstance().onPayFail(FNOrderResult.getInstance());
        if (callback != null)
            callback.onError(ret, msg);
    }


}
