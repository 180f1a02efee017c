package com.fensatec.notifier;

/**
 * Told when the game comes to the foreground (its first activity starts) and when it goes to the
 * background (its last started activity stops). Set with FNSdk.onLifeSwitch.
 */
public interface FNSwitchLifeNotifier {
    void onShow();

    void onHide();
}
