package com.fensatec.notifier;

/**
 * Answers one login or bind: the signed-in user, a failure code and message, or a cancel.
 */
public interface FNLoginNotifier {
    void onSuccess(FNLoginUserinfo userinfo);

    void onFailed(String code, String msg);

    void onCancel();
}
