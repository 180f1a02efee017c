package com.fensatec.purchase;

import com.fensatec.callback.IFNCallback;

/**
 * A pay channel, registered in FNPurchaseManager under its FNPayType id.
 */
public interface IFNChannelPurchase {
    IFNChannelPurchase getNewInstance();

    void Pay(int type, FNOrderInfo order, IFNCallback<FNOrderResult> callback);
}
