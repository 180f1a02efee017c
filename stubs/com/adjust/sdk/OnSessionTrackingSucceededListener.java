/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.OnSessionTrackingSucceededListener.
 */
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
