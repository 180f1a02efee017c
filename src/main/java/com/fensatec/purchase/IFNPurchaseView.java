package com.fensatec.purchase;

import com.fensatec.callback.IFNCallback;

/**
 * A screen that lets the player pick the pay channel for an order.
 */
public interface IFNPurchaseView {
    void PayView(FNOrderInfo order, IFNCallback<FNOrderResult> callback);
}
