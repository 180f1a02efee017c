/*
 * Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdkConfiguration: the configuration
 * handed to SdkInitializationListener once the SDK is initialized.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{mediationProvider=" + mediationProvider + "}";
    }
}
