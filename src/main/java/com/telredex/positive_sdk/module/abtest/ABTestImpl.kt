/*
 * Forwards each A/B test request to a lazily created ExperimentGroupingService and turns its
 * outcome into calls on a listener that may be null. getABResult passes its arguments through,
 * along with a success callback and a failure callback that wrap the same listener. The success
 * path parses the response's "data" object with Klaxon into an ABTestResponse. A missing body,
 * missing "data" or null parse result becomes onError with code -1. The failure path reports the
 * server's code and msg, or -1 when no body came back.
 */
package com.telredex.positive_sdk.module.abtest

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon
import com.telredex.network.NetRequest
import com.telredex.utils.abtest.ABTest
import com.telredex.utils.abtest.ABTestResponse
import com.telredex.utils.abtest.ABTestResultListener
import com.telredex.utils.sdkinfo.EssentialInfo
import com.obraren.overseas.ExperimentGroupingService
import org.json.JSONObject
import java.io.StringReader

/**
 * Requests A/B test results from the server and reports them to a listener.
 */
class ABTestImpl : ABTest {

    /**
     * Built on the first getABResult call under a lock, and reads EssentialInfo.application only
     * at that moment.
     */
    private val netServer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val application = EssentialInfo.application

        ExperimentGroupingService(application)
    }

    override fun getABResult(testId: String, mode: Int, params: JSONObject?, extraParams: JSONObject?, listener: ABTestResultListener?) {
        netServer.markExperiment(testId, mode, params, extraParams,
                ABTestSuccessCallback(listener),
                ABTestFailureCallback(listener))
    }

    private class ABTestSuccessCallback(private val listener: ABTestResultListener?) : NetRequest.NetRequestSuccess {
        override fun onSuccess(obj: JSONObject?) {
            if (obj != null) {
                val data = obj.optJSONObject("data")?.toString()
                if (data != null) {
                    val klaxon = Klaxon()
                    // The text came from optJSONObject, so it is a JSON object and this cast
                    // holds; the next line maps it onto ABTestResponse.
                    val jsonObject = klaxon.parser(ABTestResponse::class).parse(StringReader(data)) as JsonObject
                    val response = klaxon.fromJsonObject(jsonObject, ABTestResponse::class.java, ABTestResponse::class) as ABTestResponse?
                    if (response != null) {
                        listener?.onSuccess(response)
                    } else {
                        listener?.onError(-1, "数据解析异常")
                    }
                } else {
                    listener?.onError(-1, "返回数据为空")
                }
            } else {
                listener?.onError(-1, "返回数据为空")
            }
        }
    }

    private class ABTestFailureCallback(private val listener: ABTestResultListener?) : NetRequest.NetRequestFailure {
        override fun onFailure(obj: JSONObject?) {
            val code: Int
            val msg: String

            if (obj != null) {
                // optInt and optString fall back to defaults instead of throwing, so a body
                // without these keys still reaches onError.
                code = obj.optInt("code")
                msg = obj.optString("msg")
            } else {
                code = -1
                msg = "未知网络异常"
            }

            listener?.onError(code, msg)
        }
    }

}
