/*
 * Sends an Adjust attribution JSON string to the backend. It parses the string, builds a request
 * with NetRequestBuilder for the client attribution path, and passes it to the inherited request
 * method, while getFunName reports a separate service path.
 */
package com.telredex.adjust

import android.content.Context
import android.text.TextUtils
import com.telredex.network.NetRequest
import com.telredex.network.NetSever
import org.json.JSONException
import org.json.JSONObject

/**
 * 上传adjust归因数据到后台
 */
internal class AdjustAttributionSender(context: Context) :
    NetSever(context) {
    @Throws(JSONException::class)
    fun sendAttribution(attributionJson: String?) {
        // Null or empty input sends nothing, but a string that is not a JSON object makes the
        // JSONObject constructor throw the declared JSONException.
        if (TextUtils.isEmpty(attributionJson)) return
        val jsonObject = JSONObject(attributionJson)
        val builder = NetRequest.NetRequestBuilder()
        builder.setUrl(getUrl(CLIENT_ATTRIBUTION_PATH))
            .setRequestData(jsonObject)
        // Both callbacks are empty, so the caller never learns whether the upload worked.
        builder.setSuccess { }.setFail { }
        builder.setRetry(3)
        request(builder, true)
    }

    override fun getFunName(): String {
        return OVERSEAS_ATTRIBUTION_PATH
    }

    companion object {
        private const val CLIENT_ATTRIBUTION_PATH =
            "/api/adjust/clientAttribution"
        private const val OVERSEAS_ATTRIBUTION_PATH = "/overseas_attribution_service"
    }
}
