/** Stand-in for AppLovin MAX's AppLovinSdkSettings: verbose logging flag and user identifier (see README). */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    boolean verboseLogging;
    private String userIdentifier;

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
