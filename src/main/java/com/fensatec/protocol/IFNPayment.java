/*
 * Looks up store prices for product ids and answers through an FNItemPriceNotifier.
 */
package com.fensatec.protocol;

import com.fensatec.notifier.FNItemPriceNotifier;

import java.util.List;

public interface IFNPayment {
    void getPriceList(List<String> productIdList, FNItemPriceNotifier notifier);
}
