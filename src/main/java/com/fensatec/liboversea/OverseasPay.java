package com.fensatec.liboversea;

import com.fensatec.notifier.FNItemPriceNotifier;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.protocol.IFNPayment;

import java.util.List;

/**
 * Prices of Google Play products for FNSdk.getPriceList.
 */
public class OverseasPay implements IFNPayment {
    @Override
    public void getPriceList(List<String> productIdList, FNItemPriceNotifier notifier) {
        // GetGooglePlayPriceList answers a billing error through FNNotifierMgr's notifier.
        FNNotifierMgr.setItemPriceNotifier(notifier);
        new GetGooglePlayPriceList(productIdList, notifier);
    }
}
