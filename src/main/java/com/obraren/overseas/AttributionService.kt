/*
 * Sends client attribution data to the backend through the NetSever base class. reportAttribution
 * turns the attribution string into a JSON body and builds a request to the attribution path. It
 * registers listeners that do nothing, so the outcome of the call is never seen by the caller.
 */
package com.obraren.overseas

import android.content.Context
import android.text.TextUtils

import com.telredex.network.NetRequest
import com.telredex.network.NetSever

import org.json.JSONObject

/**
 * 归因上报服务
 */
class AttributionService(context: Context) : NetSever(context) {

    private val attributionPath = "/api/adjust/clientAttribution"
    private val attributionFunName = "/overseas_attribution_service"

    /**
     * 上报客户端归因信息
     * @param attribution 归因信息
     */
    fun reportAttribution(attribution: String?) {
        // Null or empty input sends nothing; any other non-JSON text makes the next line throw an
        // uncaught JSONException.
        if (TextUtils.isEmpty(attribution)) {
            return
        }
        val jsonObject = JSONObject(attribution)
        val requestData = NetRequest.NetRequestBuilder()
                .setUrl(getUrl(attributionPath))
                .setRequestData(jsonObject)
        requestData.setSuccess(AttributionSuccessListener())
                .setFail(AttributionFailureListener())
        // Asks the request builder for 3 retries before the fail listener applies.
        requestData.setRetry(3)
        request(requestData, true)
    }

    /**
     * 获取方法名称
     */
    override fun getFunName(): String {
        return attributionFunName
    }

    /**
     * Both listener bodies are empty, so responses and failures are discarded.
     */
    class AttributionSuccessListener : NetRequest.NetRequestSuccess {
        override fun onSuccess(`object`: JSONObject?) {
        }
    }

    class AttributionFailureListener : NetRequest.NetRequestFailure {
        override fun onFailure(`object`: JSONObject?) {
        }
    }
}
