package com.fensatec.notifier;

/**
 * Ad events for the game, set through FNSdk.onShowAd or FNSdk.setAdCallback.
 */
public interface FnAdNoifier {
    void onPlayStart();

    void onPlayEnd();

    void onPlayFailed();

    void onLoaded();

    void onLoadFail();

    void onAdClosed(boolean i);

    void onAdPlayClicked();

    void onReward(double amount, String currency);

    void onInstalled(String packageName, String appName);
}
