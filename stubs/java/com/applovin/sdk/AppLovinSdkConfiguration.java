/** Stand-in for AppLovin MAX's AppLovinSdkConfiguration: what initialize hands to its listener (see README). */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    private final String sdkKey;
    private final String mediationProvider;

    AppLovinSdkConfiguration(String sdkKey, String mediationProvider) {
        this.sdkKey = sdkKey;
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{sdkKey=" + sdkKey + ", mediationProvider=" + mediationProvider + "}";
    }
}
