/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustSessionSuccess: a tracked session.
 */
package com.adjust.sdk;

public class AdjustSessionSuccess {
    public String adid;
    public String message;
    public String timestamp;

    @Override
    public String toString() {
        return "AdjustSessionSuccess{adid=" + adid + ", message=" + message + ", timestamp=" + timestamp + "}";
    }
}
