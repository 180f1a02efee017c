/*
 * Stand-in for AppLovin MAX's com.applovin.mediation.MaxAd: one loaded ad.
 */
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    /** Revenue of this impression in USD. */
    double getRevenue();

    String getNetworkName();

    /** The placement passed to showAd, null when none. */
    String getPlacement();

    String getDspName();

    /** Full-screen ads carry no native ad: null. */
    Object getNativeAd();
}
