/*
 * Registers custom event names with Adjust through its settings HTTP API, with one asynchronous
 * POST per createEvent call. The helpers build the JSON event list and a readable list of names
 * for the logs. The call is skipped when netMode is 1, and its outcome is only logged.
 */
package com.telredex.adjust.core

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.telredex.utils.LogUtils
import com.telredex.utils.sdkinfo.EssentialInfo

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * adjust事件动态创建
 *
 */
object AdjustCreateEvent {
    const val TAG = "AdjustCreateEvent"

    /**
     * 通过接口创建自定义事件，支持多个
     */
    fun createEvent(appToken: String, eventName: Array<String>) {
        if (EssentialInfo.netMode == 1) {
            LogUtils.e(TAG, "Production environment not allows create events by api")
            return
        }
        val header = Headers.Builder()
        val adjustAuthorization = "<ADJUST_API_TOKEN>"

        header.set("AdjustAuthorization", "Token $adjustAuthorization")
        // 添加Header
        header.set("Content-Type", "application/json")
        // 设置请求体
        val mediaType = "charset=utf-8".toMediaTypeOrNull()
        // A fastjson JSONObject serves as the map, so the body becomes
        // {"app_tokens":[appToken],"events":[...]}; for names ["a","b"] the events are
        // [{"name":"a","unique":false},{"name":"b","unique":false}].
        val params: MutableMap<String, Any?> = JSONObject()
        params["app_tokens"] = arrayOf(appToken)
        params["events"] = getArrayEvent(eventName)

        val requestBody =
            JSON.toJSONString(params).toRequestBody(mediaType)
        val request: Request = Request.Builder()
            .headers(header.build())
            .url("https://settings.adjust.com/api/events")
            .post(requestBody).build()
        // A new client with 10-second connect, read and write timeouts is built on every call.
        // enqueue runs the request on OkHttp's dispatcher thread, so createEvent returns before
        // any response arrives.
        val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e(TAG, "createEvent ${arrayToString(eventName)} failure: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                LogUtils.d(TAG, "createEvent ${arrayToString(eventName)} response code: ${response.code}")
                // OkHttp requires each response to be closed to release its connection.
                response.close()
            }
        })
    }

    private fun getArrayEvent(eventName: Array<String>): JSONArray {
        val jsonArray = JSONArray()
        for (s in eventName) {
            val event = JSONObject()
            event["name"] = s
            event["unique"] = false
            jsonArray.add(event)
        }
        return jsonArray
    }

    /**
     * Joins names without spaces or quotes: ["a","b"] gives "[a,b]", and an empty array gives
     * "[]".
     */
    private fun arrayToString(array: Array<String>): String {
        val sb = StringBuilder("[")
        for (i in array.indices) {
            sb.append(array[i])
            if (i != array.size - 1) {
                sb.append(",")
            }
        }
        sb.append("]")
        return sb.toString()
    }
}
