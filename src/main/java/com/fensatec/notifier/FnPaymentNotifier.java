/*
 * Receives one FNSdk.Pay outcome: success or failure with the order result, or a cancel.
 */
package com.fensatec.notifier;

import com.fensatec.purchase.FNOrderResult;

/**
 * The game's answer for FNSdk.Pay.
 */
public interface FnPaymentNotifier {
    void onSuccess(FNOrderResult result);

    void onCancel();

    void onFailed(FNOrderResult result, String msg);
}
