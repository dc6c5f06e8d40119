/** Stand-in for IronSource Ad Quality's ISAdQualityConfig: user id, test mode, log level and init listener, made by its Builder (see README). */
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {

    final String userId;
    final boolean testMode;
    final ISAdQualityLogLevel logLevel;
    final ISAdQualityInitListener initListener;

    private ISAdQualityConfig(Builder builder) {
        this.userId = builder.userId;
        this.testMode = builder.testMode;
        this.logLevel = builder.logLevel;
        this.initListener = builder.initListener;
    }

    public static class Builder {
        private String userId;
        private boolean testMode;
        private ISAdQualityLogLevel logLevel;
        private ISAdQualityInitListener initListener;

        public Builder() {
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
