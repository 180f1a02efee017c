package com.fensatec.notifier;

/**
 * Told when the signed-in user changes, after each successful login.
 */
public interface FNLoginStatusChangeNotifier {
    void onLoginStatusChange(FNLoginUserinfo userinfo);
}
