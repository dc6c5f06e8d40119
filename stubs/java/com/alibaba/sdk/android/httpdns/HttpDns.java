/*
 * Stand-in for Alibaba HTTPDNS (not served here): hands out a service that resolves through the
 * system resolver. See README, "Stand-ins".
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public final class HttpDns {
    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService();
    }
}
