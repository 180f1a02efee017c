package com.fensatec.notifier;

import java.util.Map;

/**
 * Answers FNSdk.getPriceList: product id to formatted price, and the currency code.
 */
public interface FNItemPriceNotifier {
    void onResult(Map<String, String> items, String currencyCode);
}
