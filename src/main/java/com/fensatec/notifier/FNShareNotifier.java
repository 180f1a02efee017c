package com.fensatec.notifier;

/**
 * Answers a Facebook share started by FNSdk.onFacebookShare: onSuccess when the share activity
 * returns RESULT_OK, onCancel for any other result, onFailed when no app can take the share.
 */
public interface FNShareNotifier {
    void onSuccess();

    void onCancel();

    void onFailed(String msg);
}
