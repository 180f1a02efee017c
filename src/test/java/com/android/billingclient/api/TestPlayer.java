package com.android.billingclient.api;

/** Test code only: makes the player of the billing stand-in pay, or not (the default). */
public class TestPlayer {
    private static final BillingClient.PurchaseAnswer UNPAID = BillingClient.purchaseAnswer;

    public static void pays(boolean pays) {
        BillingClient.purchaseAnswer = pays ? product -> BillingClient.BillingResponseCode.OK : UNPAID;
    }
}
