/*
 * Resolves hostnames for OkHttp through an HttpDns service and falls back to the system resolver.
 * A single process-wide instance is created lazily under double-checked locking, and every
 * NetRequest client uses it. The account id comes from EssentialInfo.httpDns, with a fixed
 * fallback id when that is empty.
 */
package com.telredex.network

import android.content.Context
import android.text.TextUtils
import com.alibaba.sdk.android.httpdns.HttpDns
import com.alibaba.sdk.android.httpdns.HttpDnsService
import com.alibaba.sdk.android.httpdns.InitConfig
import com.telredex.utils.LogUtils
import com.telredex.utils.sdkinfo.EssentialInfo
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class OkHttpDns private constructor(context: Context) : Dns {

    private var httpDns: HttpDnsService? = null

    init {
        val httpDnsId = EssentialInfo.httpDns
        InitConfig.Builder()
            .setEnableHttps(true)
            .buildFor(if (android.text.TextUtils.isEmpty(httpDnsId)) "YOUR_HTTPDNS_ACCOUNT_ID" else httpDnsId)
        httpDns = HttpDns.getService(context, if (android.text.TextUtils.isEmpty(httpDnsId)) "YOUR_HTTPDNS_ACCOUNT_ID" else httpDnsId)
    }

    companion object {
        @Volatile
        private var sInstance: OkHttpDns? = null

        /**
         * Only the first caller's context is used to build the service; contexts passed later are
         * ignored.
         */
        fun getInstance(context: Context): OkHttpDns {
            if (sInstance == null) {
                synchronized(OkHttpDns::class.java) {
                    if (sInstance == null) {
                        sInstance = OkHttpDns(context)
                    }
                }
            }
            return sInstance!!
        }
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // When the service is absent or returns null or an empty string, resolution falls through
        // to Dns.SYSTEM below.
        var ip: String? = null
        if (httpDns != null) {
            ip = httpDns?.getIpByHostAsync(hostname)
        }
        if (!TextUtils.isEmpty(ip)) {
            // The value is an IP literal, so getAllByName parses it without a network lookup and
            // returns one address.
            val address = InetAddress.getAllByName(ip)
            val inetAddresses: List<InetAddress> = listOf(*address)
            LogUtils.e("OkHttpDns", "inetAddresses:$inetAddresses")
            return inetAddresses
        }
        return Dns.SYSTEM.lookup(hostname)
    }
}
