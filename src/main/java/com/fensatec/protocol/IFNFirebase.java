package com.fensatec.protocol;

/**
 * Firebase handler that FNSdk.onReportFirebase hands an event name to.
 */
public interface IFNFirebase {
    void onEvent(String eventName);
}
