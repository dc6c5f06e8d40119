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
internal class u2be(context: Context) :
    NetSever(context) {
    /**
     * Posts the attribution JSON to the client attribution path; the success and fail handlers do
     * nothing.
     */
    @Throws(JSONException::class)
    fun sendAttribution(s: String?) {
        // A null or empty string returns with no request sent; malformed JSON throws JSONException
        // to the caller.
        if (TextUtils.isEmpty(s)) return
        val jsonObject = JSONObject(s)
        val builder = NetRequest.NetRequestBuilder()
        builder.setUrl(getUrl(CLIENT_ATTRIBUTION_PATH))
            .setRequestData(jsonObject)
        val hc = builder.setSuccess { }.setFail { }
        hc.setRetry(3)
        request(hc, true)
    }

    /**
     * This name differs from the request path built in sendAttribution.
     */
    override fun getFunName(): String {
        return OVERSEAS_ATTRIBUTION_PATH
    }

    companion object {
        private const val CLIENT_ATTRIBUTION_PATH =
            "/api/adjust/clientAttribution"
        private const val OVERSEAS_ATTRIBUTION_PATH = "/overseas_attribution_service"
    }
}
