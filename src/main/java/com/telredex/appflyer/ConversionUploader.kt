/*
 * Sends the raw conversion payload to the account service as the "conversionInfo" field of a JSON
 * request. It uses the base request machinery of NetSever.
 */
package com.telredex.appflyer

import android.content.Context
import com.telredex.network.NetRequest
import com.telredex.network.NetSever
import org.json.JSONException
import org.json.JSONObject

class ConversionUploader(context: Context) : NetSever(context) {

    override fun getFunName(): String {
        return SERVICE_PATH
    }

    fun uploadConversionData(conversionData: String) {
        val jsonObject = JSONObject()
        try {
            // Stored as a string value, so the server receives the payload as escaped JSON text,
            // not as a nested object.
            jsonObject.put("conversionInfo", conversionData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBuilder = NetRequest.NetRequestBuilder()
        requestBuilder.setUrl(getUrl(UPLOAD_PATH)).setRequestData(jsonObject)
        request(requestBuilder)
    }

    companion object {
        const val UPLOAD_PATH = "/api/appsflyer/uploadTransformInfo"
        const val SERVICE_PATH = "/overseas_account_service"
    }
}
