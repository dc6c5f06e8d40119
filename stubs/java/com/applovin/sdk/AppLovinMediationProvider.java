/** Stand-in for AppLovin MAX's AppLovinMediationProvider: the provider name constant (see README). */
package com.applovin.sdk;

public final class AppLovinMediationProvider {

    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
