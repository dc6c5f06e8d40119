/*
 * Stand-in for Alibaba HTTPDNS's service: resolves a host name through the system resolver.
 */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;

public class HttpDnsService {
    /** One address of the host, or null when it does not resolve. */
    public String getIpByHostAsync(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
