/*
 * Posts a client's attribution JSON to the attribution service by building a request with the
 * NetRequest builder and handing it to the request method inherited from NetSever.
 */
package com.telredex.adjust

import android.content.Context
import android.text.TextUtils

import com.telredex.network.NetRequest
import com.telredex.network.NetSever

import org.json.JSONObject

class AdjustAttributionUploader(context: Context) : NetSever(context) {
    companion object AdjustUploaderCompanion {
        const val FUN_NAME = "/overseas_attribution_service"

        const val CLIENT_ATTRIBUTION_PATH = "/api/adjust/clientAttribution"
    }

    override fun getFunName(): String {
        return FUN_NAME
    }

    // 上报归因数据
    fun uploadAttribution(attributionJson: String?) {
        // Null or empty text is dropped here; any other text must parse as a JSON object, or the
        // constructor throws JSONException.
        if (TextUtils.isEmpty(attributionJson)) {
            return
        }
        val json = JSONObject(attributionJson)
        val builder = NetRequest.NetRequestBuilder()
        builder.setUrl(getUrl(CLIENT_ATTRIBUTION_PATH)).setRequestData(json)
        // Both callbacks are empty, so the caller never learns the outcome of the upload.
        builder.setSuccess(object : NetRequest.NetRequestSuccess {
            override fun onSuccess(jsonObject: JSONObject?) {}
        }).setFail(object : NetRequest.NetRequestFailure {
            override fun onFailure(jsonObject: JSONObject?) {
            }
        })
        builder.setRetry(3)
        builder.let { request(it, true) }
    }
}
