/** Stand-in for AppLovin MAX's AppLovinSdkInitializationConfiguration: SDK key and mediation provider, made by a builder (see README). */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {

    final String sdkKey;
    final String mediationProvider;

    private AppLovinSdkInitializationConfiguration(String sdkKey, String mediationProvider) {
        this.sdkKey = sdkKey;
        this.mediationProvider = mediationProvider;
    }

    /**
     * This stub ignores the context and keeps only the SDK key, whereas the SDK's own builder
     * takes the context for its use.
     */
    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(sdkKey, mediationProvider);
        }
    }
}
