/*
 * Starts a review flow whose outcome reaches the callback as a Map.
 */
package com.fensatec.protocol;

import com.fensatec.callback.IFNCallback;

import java.util.Map;

public interface IFNReview {
    void Review(IFNCallback<Map> callback);
}
