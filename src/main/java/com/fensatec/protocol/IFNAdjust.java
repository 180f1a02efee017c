package com.fensatec.protocol;

/**
 * Adjust handler that FNSdk.onReportAdjust hands an event token to.
 */
public interface IFNAdjust {
    void onEvent(String event);
}
