package com.fensatec.notifier;

/**
 * Answers an account bind with a JSON text: {"code":0,"msg":"suc","name":..,"photo":..} or the failure code.
 */
public interface FNBindNotifier {
    void onResponse(boolean isSucc, String content);
}
