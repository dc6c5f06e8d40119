/*
 * Checks whether Google is reachable, off the caller's thread. It first runs a single shell ping.
 * If the ping fails or throws, it falls back to an OkHttp HEAD request. The listener gets the
 * final boolean exactly once per call, either from the ping thread or from the OkHttp callback
 * thread. Both paths read and write the same connectInternet field.
 */
package com.telredex.utils.ping

import com.telredex.utils.LogUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 1.先 ping Google 网站
 * 2.ping 不通时再发 @HEAD 请求，如果失败则判定没网
 */
class PingGoogleInternet {

    /**
     * Shared by both checks. Each ping starts from false; the HTTP fallback only ever sets it to
     * true.
     */
    private var connectInternet = false

    fun ping(listener : GoogleInternetListener) {
        Thread {
            try {
                // An earlier result does not count for this check.
                connectInternet = false
                // Sends one packet with a one-second deadline; the exit code is 0 only when a
                // reply came back.
                val process = Runtime.getRuntime()
                    .exec("ping -c 1 -w 1 www.google.com")
                connectInternet = ( process.waitFor() == 0 )
                process.destroy()
                LogUtils.e("connectGoogle", "ping Google status: %b".format(connectInternet) )
            } catch ( e : IOException ) {
                e.printStackTrace();
            } catch ( e : InterruptedException ) {
                e.printStackTrace();
            } finally {
                // Runs even after a caught exception, such as a missing ping binary. In that case
                // connectInternet is still false, so the HTTP fallback is tried.
                if ( connectInternet ){
                    pingResult(listener)
                }else{
                    httpsGoogle(listener)
                }
            }
        }.start()
    }

    private fun httpsGoogle( listener : GoogleInternetListener ){
        val request = Request.Builder().url( "https://www.google.com" ).head().build();
        // Builds a new client for every fallback, with two-second connect and read timeouts. The
        // call is enqueued, so the result arrives on an OkHttp thread.
        OkHttpClient.Builder()
            .connectTimeout(2000L, TimeUnit.MILLISECONDS)
            .readTimeout(2000L,TimeUnit.MILLISECONDS)
            .build()
            .newCall(request)
            .enqueue( object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    // connectInternet is still false from the ping step, so failure reports false.
                    LogUtils.e("connectGoogle", "http Google status:: %b".format(connectInternet) )
                    pingResult(listener)
                }
                override fun onResponse(call: Call, response: Response) {
                    // Any response, whatever its status code, counts as connected. The body is
                    // closed to release the connection.
                    response.close()
                    connectInternet = true
                    LogUtils.e("connectGoogle", "ping Google status: %b".format(connectInternet) )
                    pingResult(listener)
                }
            })
    }

    private fun pingResult(listener: GoogleInternetListener) {
        listener.pingResult(connectInternet)
    }
}
