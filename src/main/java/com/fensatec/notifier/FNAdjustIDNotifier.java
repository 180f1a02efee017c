package com.fensatec.notifier;

/**
 * Answers FNSdk.getAdjustId with the Adjust device id.
 */
public interface FNAdjustIDNotifier {
    void onResult(String adjustId);
}
