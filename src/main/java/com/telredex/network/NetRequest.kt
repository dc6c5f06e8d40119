/*
 * Sends a prepared OkHttp request asynchronously and turns the reply into a JSONObject for one of
 * two listeners held in a NetRequestBuilder. The builder carries the URL, payload, listeners,
 * expected success code, encryption flag and retry count. NetRequest copies the retry count once
 * and lowers it on each transport failure. A reply goes from onResponse to onRequestResults, which
 * optionally decrypts it, parses it and compares its code field with successCode, then calls
 * onRequestSuccess or onRequestFailure. OkHttp runs these callbacks, and so the listeners, on its
 * worker threads rather than the main thread.
 */
package com.telredex.network

import android.content.Context
import android.text.TextUtils
import androidx.core.app.util.AESUtils
import com.telredex.utils.LogUtils
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class NetRequest(private val context: Context, private val netRequestBuilder: NetRequestBuilder) {
    private val TAG = "NetRequest"
    /**
     * Remaining retries for this instance, copied from the builder at construction, so a later
     * setRetry on the same builder does not change it. With mRetry 2, the request can be sent up
     * to three times before the failure listener runs.
     */
    private var retry: Int = netRequestBuilder.mRetry
    /**
     * Each NetRequest builds its own client, but every client resolves hosts through the single
     * shared OkHttpDns instance.
     */
    private val client =
        OkHttpClient.Builder()
            .dns(OkHttpDns.getInstance(context.applicationContext))
            .build()

    /**
     * The request must be non-null, or the !! throws before anything is sent. Only transport
     * failures reported as IOException are retried; HTTP error statuses go straight to the failure
     * listener.
     */
    fun request(request: Request?) {
        client.newCall(request!!).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A retry re-enqueues the same Request through this method, so each attempt comes
                // back through this callback and draws on the same counter.
                if (retry > 0) {
                    LogUtils.v(TAG, context.getString(R.string.network_retry) + retry)
                    retry--
                    request(request)
                } else {
                    e.printStackTrace()
                    // If the exception has no message, org.json's put with a null value leaves the
                    // msg key out.
                    onRequestFailure(JSONObject().apply {  put("msg", e.message) })
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // Any non-2xx status is reported with its HTTP code and the response's toString
                // text, and the body is never read.
                if (!response.isSuccessful) {
                    response.close()
                    onRequestFailure(JSONObject().apply {
                        put("code", response.code)
                        put("msg", "Unexpected code $response")
                    })
                    return
                }
                val inputStream = DataInputStream(response.body!!.byteStream())
                val buffer = ByteArray(4 * 1024)
                var bytesRead: Int
                // Collect all bytes first so multi-byte UTF-8 characters are not split between reads
                val bytes = ByteArrayOutputStream()
                // use closes the response, and its body stream with it, once the loop finishes or
                // throws.
                response.use {
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        bytes.write(buffer, 0, bytesRead)
                    }
                }
                onRequestResults(String(bytes.toByteArray(), Charsets.UTF_8))
            }
        })
    }

    /**
     * Picks the outcome from the body text. With encryption on, a decrypt exception yields null,
     * and an empty decrypted result is treated the same way, so both fall to the first branch.
     * With encryption off, only an empty body takes that branch.
     */
    private fun onRequestResults(result: String?) {
        var decode = try {
            if (netRequestBuilder.isEncryption) AESUtils.decrypt(result) else result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The raw body is tried as plain JSON: if it parses and has a success key, it is forwarded
        // unchanged to the failure listener. Otherwise the listener gets code -1 with a fixed
        // decryption-error message.
        if (TextUtils.isEmpty(decode)) {
            var resultObject: JSONObject?
            try {
                resultObject = JSONObject(result)
            } catch (e: JSONException) {
                resultObject = null
            }
            if (resultObject != null && resultObject.has("success")) {
                onRequestFailure(resultObject)
            } else {
                decode = "数据解密异常"
                onRequestFailure(JSONObject().apply {
                    put("code", -1)
                    put("msg", decode)
                })
            }
        } else {
            var resultObject: JSONObject?
            try {
                resultObject = JSONObject(decode)
            } catch (e: JSONException) {
                resultObject = null
            }
            // Example: with the default successCode 0, {"code":0} reaches onRequestSuccess, while
            // {"code":200}, JSON without a code key, or text that is not JSON (resultObject null)
            // reaches onRequestFailure.
            if (resultObject != null && resultObject.has("code") && resultObject.optInt("code") == netRequestBuilder.successCode) {
                onRequestSuccess(resultObject)
            } else {
                onRequestFailure(resultObject)
            }
        }
    }


    /**
     * Logs the decoded response, then calls the success listener if one is set. Exceptions thrown
     * by the listener are not caught here and propagate out of onResponse.
     */
    @Throws(JSONException::class, IllegalAccessException::class)
    private fun onRequestSuccess(jsonObject: JSONObject?) {
        LogUtils.v(TAG, "Response:" + (jsonObject?.toString() ?: ""))
        LogUtils.v(TAG, "============================")
        netRequestBuilder.successListener?.onSuccess(jsonObject)
    }

    /**
     * A null msg is replaced by an object holding only the localized network_error text.
     * JSONExceptions thrown by the listener are caught and printed; other exceptions are not.
     */
    private fun onRequestFailure(msg: JSONObject?) {
        try {
            LogUtils.v(TAG, "Response:" + (msg?.toString() ?: context.getString(R.string.network_error)))
            LogUtils.v(TAG, "============================")
            netRequestBuilder.errorListener?.onFailure(msg ?: JSONObject().apply { put("msg", context.getString(R.string.network_error)) })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun interface NetRequestSuccess {
        @Throws(IllegalAccessException::class, JSONException::class)
        fun onSuccess(jsonObject: JSONObject?)
    }

    fun interface NetRequestFailure {
        @Throws(JSONException::class)
        fun onFailure(msg: JSONObject?)
    }

    /**
     * Mutable settings for one request, whose setters return the builder for chaining.
     * NetSever.request returns without calling either listener when requestUrl or requestData is
     * null.
     */
    class NetRequestBuilder {
        var requestUrl: String? = null
            private set

        val url: String
            get() = requestUrl ?: ""

        var requestData: JSONObject? = null
            private set

        var successListener: NetRequestSuccess? = null
            private set

        var errorListener: NetRequestFailure? = null
            private set

        var successCode: Int = STATUS_SUCCESS
            private set

        /**
         * Unlike the other properties, this one has a public setter, and NetSever's two-argument
         * request overwrites it.
         */
        var isEncryption: Boolean = false

        // 默认不重试
        var mRetry = 0
            private set

        fun setUrl(url: String?): NetRequestBuilder {
            this.requestUrl = url
            return this
        }

        fun setRequestData(requestData: JSONObject?): NetRequestBuilder {
            this.requestData = requestData
            return this
        }

        fun setSuccess(successListener: NetRequestSuccess?): NetRequestBuilder {
            this.successListener = successListener
            return this
        }

        fun setFail(errorListener: NetRequestFailure?): NetRequestBuilder {
            this.errorListener = errorListener
            return this
        }

        fun setSuccessCode(successCode: Int): NetRequestBuilder {
            this.successCode = successCode
            return this
        }

        fun setEncryption(encryption: Boolean): NetRequestBuilder {
            this.isEncryption = encryption
            return this
        }

        // At most 10 retries
        fun setRetry(retry: Int): NetRequestBuilder {
            // Caps the count at 10. Negative values pass through but act like zero, because
            // retries need retry > 0.
            this.mRetry = Math.min(retry, 10)
            return this
        }

        fun getmRetry(): Int {
            return mRetry
        }
    }

    companion object {
        /**
         * Default value of successCode when setSuccessCode is never called.
         */
        private const val STATUS_SUCCESS = 0
    }
}
