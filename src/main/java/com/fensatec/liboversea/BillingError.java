package com.fensatec.liboversea;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * The last error of a billing step: a code (OK when none) and its message.
 */
public class BillingError {
    private int code = BillingClient.BillingResponseCode.OK;
    private String errorMsg = "";

    public void Init(BillingResult billingResult) {
        setErrs(billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    public void setErrs(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public boolean hasError() {
        return code != BillingClient.BillingResponseCode.OK;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
