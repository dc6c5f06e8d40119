/*
 * Posts analytics events and user-property changes to a backend through the NetSever base class.
 * Each public method wraps its input in a small JSON envelope, builds a NetRequest with a URL from
 * getUrl and the caller's callbacks, and passes it to request. Creating and updating a user
 * property go to the same path and differ only in the create flag.
 */
package com.telredex.statistics

import android.content.Context
import com.telredex.network.NetRequest
import com.telredex.network.NetSever
import org.json.JSONException
import org.json.JSONObject

class UploadController(context: Context) : NetSever(context) {
    /**
     * Service path handed to the NetSever base.
     */
    override fun getFunName(): String {
        return overseasServicePath
    }

    fun uploadEvent(
        eventName: String, properties: JSONObject,
        success: NetRequest.NetRequestSuccess?, failure: NetRequest.NetRequestFailure?
    ) {
        val jsonObject = JSONObject()
        // If a put throws, the stack trace is printed and the request is still sent with whatever
        // keys were written.
        try {
            jsonObject.put("eventName", eventName)
            jsonObject.put("params", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBuilder = NetRequest.NetRequestBuilder()
        requestBuilder.setUrl(getUrl(uploadEventPath)).setRequestData(jsonObject)
        // Either callback may be null; both are passed through unchanged.
        requestBuilder.setSuccess(success).setFail(failure)
        request(requestBuilder)
    }

    fun createUserProperty(
        properties: JSONObject,
        success: NetRequest.NetRequestSuccess?,
        failure: NetRequest.NetRequestFailure?
    ) {
        val jsonObject = JSONObject()
        try {
            // create=true is what sets this request apart from updateUserProperty, which posts to
            // the same path without the flag.
            jsonObject.put("create", true)
            jsonObject.put("params", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBuilder = NetRequest.NetRequestBuilder()
        requestBuilder.setUrl(getUrl(uploadUserPropertyPath)).setRequestData(jsonObject)
        requestBuilder.setSuccess(success).setFail(failure)
        request(requestBuilder)
    }

    fun updateUserProperty(
        properties: JSONObject,
        success: NetRequest.NetRequestSuccess?,
        failure: NetRequest.NetRequestFailure?
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("params", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBuilder = NetRequest.NetRequestBuilder()
        requestBuilder.setUrl(getUrl(uploadUserPropertyPath)).setRequestData(jsonObject)
        requestBuilder.setSuccess(success).setFail(failure)
        request(requestBuilder)
    }

    companion object {
        private const val overseasServicePath = "/overseas_shence_service"
        private const val logTag = "SensorsDataUploadController"
        private const val uploadEventPath = "/api/shence/uploadEvent"
        private const val uploadUserPropertyPath = "/api/shence/uploadUserProperty"
    }
}
