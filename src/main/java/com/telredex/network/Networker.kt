/*
 * Builds OkHttp POST requests that carry a common signed and encrypted header, plus a JSON body
 * wrapped under a data key and optionally encrypted. getRequest joins getHeaders with
 * getRequestBody. getHeaders takes device and app fields from getPheadJson, adds a timestamp and
 * signature, and encrypts the result into Authorization. getRequestBody wraps the payload through
 * getParamJsonObject. The field values come from the global EssentialInfo, UtilsApi and
 * NetworkHelper state as it stands when each request is built.
 */
package com.telredex.network

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.app.util.AESUtils
import androidx.core.app.util.EncodeUtils
import com.google.gson.Gson
import com.telredex.utils.LogUtils
import com.telredex.utils.UtilsApi
import com.telredex.utils.sdkinfo.EssentialInfo
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class Networker {

    private val TAG = "NetRequest"

    private val gson: Gson by lazy { Gson() }


    companion object {
        /**
         * 请求公共包头参数
         */
        fun getPheadJson(context: Context): JSONObject {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("deviceId", UtilsApi.getAndroidId(context))
                jsonObject.put("platform", "android")
                jsonObject.put("prdId", EssentialInfo.prdId)
                jsonObject.put("currentChannel", EssentialInfo.channel)

                jsonObject.put("version", EssentialInfo.sdkVersionName)
                jsonObject.put("versionCode", EssentialInfo.sdkVersionCode)

                jsonObject.put("appVersion", UtilsApi.getAppVersionName(context))
                jsonObject.put("appVersionCode", UtilsApi.getAppVersionCode(context))

                jsonObject.put("phone", Build.BRAND)
                jsonObject.put("manufacturer", Build.MANUFACTURER)
                jsonObject.put("sysVersion", Build.VERSION.RELEASE)
                jsonObject.put("pkgName", context.packageName)


                if (!TextUtils.isEmpty(EssentialInfo.googleId)) {
                    jsonObject.put("gaid", EncodeUtils.androidSign(EssentialInfo.googleId))
                }
                if (NetworkHelper.isLogin()) {
                    jsonObject.put("userId", NetworkHelper.userId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return jsonObject
        }

        /**
         * A smaller plain header set. Only JSONException is caught here, unlike getPheadJson.
         */
        fun getRequestHeader(context: Context): JSONObject {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("phoneid", UtilsApi.getAndroidId(context))
                jsonObject.put("prdid", EssentialInfo.prdId)
                jsonObject.put("platform", "android")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return jsonObject
        }
    }


    /**
     * Behaves like the three-argument overload with encrypt false.
     */
    fun getRequest(url: String, requestData: JSONObject): Request {
        LogUtils.v(TAG, "============================")
        LogUtils.v(TAG, "RequestUrl:$url")
        return Request.Builder()
            .url(url)
            .headers(getHeaders())
            .post(getRequestBody(requestData, false))
            .build()
    }

    fun getRequest(url: String, requestData: JSONObject, encrypt: Boolean): Request {
        LogUtils.v(TAG, "============================")
        LogUtils.v(TAG, "RequestUrl:$url")
        return Request.Builder()
            .url(url)
            .headers(getHeaders())
            .post(getRequestBody(requestData, encrypt))
            .build()
    }

    private fun getRequestBody(requestData: JSONObject, encrypt: Boolean): RequestBody {
        val paramJsonObject = getParamJsonObject(requestData, encrypt)
        // The media type names UTF-8, so OkHttp encodes the string body as UTF-8.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body: RequestBody = RequestBody.create(mediaType, paramJsonObject)
        LogUtils.v(TAG, "RequestData:$paramJsonObject")
        return body
    }

    /**
     * Example: {"a":1} becomes {"data":{"a":1}}. With encrypt, the wrapped text is AES-encrypted
     * and sent as a quoted JSON string literal. If wrapping or encryption throws, the unwrapped
     * original data is sent as plain JSON.
     */
    private fun getParamJsonObject(data: JSONObject, encrypt: Boolean): String {
        var json: JSONObject = data
        val wrapped = JSONObject()
        try {
            wrapped.put("data", data)
            if (encrypt) {
                return StringBuffer("\"").append(AESUtils.encrypt(wrapped.toString())).append("\"")
                    .toString()
            }
            json = wrapped
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }


    private fun getHeaders(): Headers {
        val builder = Headers.Builder()
        try {
            val headerJson =
                getPheadJson(EssentialInfo.application)
            // The timestamp is put first, so it is already in the object handed to generateSign.
            headerJson.put("timestamp", System.currentTimeMillis()) //毫秒级时间戳
            headerJson.put("signature", EncodeUtils.generateSign(headerJson))
            val headerJsonStr = headerJson.toString()
            // The Authorization value is the encrypted form of the whole header, signature
            // included.
            val encryptHeader = EncodeUtils.aesEncrypt(headerJson.toString()) //加密请求头

            LogUtils.v(TAG, "请求头加密前: $headerJsonStr")
            LogUtils.v(TAG, "请求头加密后: $encryptHeader")
            // addUnsafeNonAscii skips OkHttp's check that header values are ASCII.
            builder.addUnsafeNonAscii("xmC", "1")
            builder.addUnsafeNonAscii("Authorization", encryptHeader)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return builder.build()
    }
}
