package com.fensatec.protocol;

import org.json.JSONObject;

/**
 * Customer service that FNSdk.ShowCustomerService opens at an entrance.
 */
public interface IFNCustomerService {
    void ShowCustomerService(String showSource, JSONObject extend);
}
