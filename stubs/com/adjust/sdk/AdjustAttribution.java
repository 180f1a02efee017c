/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustAttribution: who the install is attributed to.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
    public String trackerToken;
    public String network;

    @Override
    public String toString() {
        return "AdjustAttribution{adid=" + adid + ", trackerToken=" + trackerToken + ", network=" + network + "}";
    }
}
