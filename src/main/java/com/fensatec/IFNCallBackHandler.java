package com.fensatec;

/**
 * One-shot answer to the game, e.g. the privacy result "agree".
 */
public interface IFNCallBackHandler {
    void onSuccess(String result);
}
