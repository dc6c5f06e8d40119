/*
 * Base for service classes that build endpoint URLs and send JSON POST requests through Networker
 * and NetRequest. A subclass supplies the function segment via getFunName, and getUrl joins host,
 * segment and path, then appends a millisecond rd parameter. The request methods read the URL and
 * payload from a NetRequestBuilder, build the OkHttp request and hand it to a new NetRequest.
 */
package com.telredex.network

import android.content.Context
import com.telredex.utils.sdkinfo.EssentialInfo

abstract class NetSever protected constructor(context: Context) {
    protected var mContext: Context = context.applicationContext

    protected abstract fun getFunName(): String

    protected fun getUrl(path: String): String {
        return getUrl(getFunName(), path)
    }

    private fun getUrl(funName: String, path: String): String {
        return getUrl(getHost(), funName, path)
    }

    private fun getUrl(host: String, funName: String, path: String): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(host).append(funName).append(path)
        // Example: host, funName /user and path /info end in /user/info?rd=<millis>, while path
        // /info?x=1 ends in ?x=1&rd=<millis>. The changing value makes each URL distinct.
        if (stringBuilder.indexOf("?") == -1) {
            stringBuilder.append("?")
        } else {
            stringBuilder.append("&")
        }
        stringBuilder.append("rd=").append(System.currentTimeMillis())
        return stringBuilder.toString()
    }

    /**
     * netMode 0 selects the test host; any other mode uses customHost when it is non-empty, else
     * the production host. Subclasses may override this.
     */
    open fun getHost(): String {
        return if (EssentialInfo.netMode == 0) {
            "https://api-test.example"
        } else {
            val customHost = EssentialInfo.customHost
            if (customHost.isNullOrEmpty()) "https://api.example" else customHost
        }
    }

    protected fun request(netRequestBuilder: NetRequest.NetRequestBuilder) {
        val url = netRequestBuilder.requestUrl ?: return
        val requestData = netRequestBuilder.requestData ?: return
        val networker = Networker()
        val request = networker.getRequest(url, requestData)
        val netRequest = NetRequest(mContext, netRequestBuilder)
        netRequest.request(request)
    }

    /**
     * decrypt both encrypts the outgoing body and sets isEncryption so the reply is decrypted. The
     * flag is written into the caller's builder.
     */
    protected fun request(netRequestBuilder: NetRequest.NetRequestBuilder, decrypt: Boolean) {
        val url = netRequestBuilder.requestUrl ?: return
        val requestData = netRequestBuilder.requestData ?: return
        val networker = Networker()
        val request = networker.getRequest(url, requestData, decrypt)
        netRequestBuilder.isEncryption = decrypt
        val netRequest = NetRequest(mContext, netRequestBuilder)
        netRequest.request(request)
    }
}
