/*
 * Stand-in for Alibaba HTTPDNS's account configuration: kept, not needed by the system resolver.
 */
package com.alibaba.sdk.android.httpdns;

public class InitConfig {
    public static class Builder {
        public Builder setEnableHttps(boolean enableHttps) {
            return this;
        }

        public InitConfig buildFor(String accountId) {
            return new InitConfig();
        }
    }
}
