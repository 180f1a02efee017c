/*
 * Generic async answer: a typed result, a cancel, or an error code and message.
 */
package com.fensatec.callback;

public interface IFNCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(int code, String msg);
}
