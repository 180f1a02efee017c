package com.fensatec.liboversea;

/**
 * Told once, when the Google Play billing client is connected.
 */
public interface BillingClientStateOvserver {
    void onBillingSetupFinished();
}
