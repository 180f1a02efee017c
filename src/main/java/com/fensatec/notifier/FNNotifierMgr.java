/*
 * Static slots for the game's callbacks: each setter replaces the single stored notifier of its
 * kind, and the matching getter hands it to the module that answers that event. No slot has a
 * default, so every getter returns null until its setter has run. Setting another notifier of the
 * same kind silently drops the earlier one.
 */
package com.fensatec.notifier;

/**
 * Holds the game's notifiers, each set through FNSdk and read by the module that answers it.
 */
public class FNNotifierMgr {
    /**
     * One notifier per kind; passing null to a setter clears its slot.
     */
    private static FnAdNoifier adNoti;
    private static FNSwitchLifeNotifier switchLifeNotifier;
    private static FNLoginStatusChangeNotifier statusChangeNotifier;
    private static FNShareNotifier shareNotifier;
    private static FNAdjustIDNotifier adjustIDNotifier;
    private static FNItemPriceNotifier itemPriceNotifier;

    public static void setAdNoti(FnAdNoifier notifier) {
        adNoti = notifier;
    }

    /**
     * Null when setAdNoti has not run yet, so callers must check before using it.
     */
    public static FnAdNoifier getAdNoti() {
        return adNoti;
    }

    public static void setSwitchLifeNotifier(FNSwitchLifeNotifier notifier) {
        switchLifeNotifier = notifier;
    }

    public static FNSwitchLifeNotifier getSwitchLifeNotifier() {
        return switchLifeNotifier;
    }

    public static void setStatusChangeNotifier(FNLoginStatusChangeNotifier notifier) {
        statusChangeNotifier = notifier;
    }

    public static FNLoginStatusChangeNotifier getStatusChangeNotifier() {
        return statusChangeNotifier;
    }

    public static void setShareNotifier(FNShareNotifier notifier) {
        shareNotifier = notifier;
    }

    public static FNShareNotifier getShareNotifier() {
        return shareNotifier;
    }

    public static void setAdjustIDNotifier(FNAdjustIDNotifier notifier) {
        adjustIDNotifier = notifier;
    }

    public static FNAdjustIDNotifier getAdjustIDNotifier() {
        return adjustIDNotifier;
    }

    public static void setItemPriceNotifier(FNItemPriceNotifier notifier) {
        itemPriceNotifier = notifier;
    }

    public static FNItemPriceNotifier getItemPriceNotifier() {
        return itemPriceNotifier;
    }
}
