/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.OnSessionTrackingFailedListener.
 */
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {
    void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData);
}
