/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustSessionFailure: a session that could not be
 * tracked (the SDK is disabled or was never started).
 */
package com.adjust.sdk;

public class AdjustSessionFailure {
    public String adid;
    public String message;
    public String timestamp;

    @Override
    public String toString() {
        return "AdjustSessionFailure{adid=" + adid + ", message=" + message + ", timestamp=" + timestamp + "}";
    }
}
