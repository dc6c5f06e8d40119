/*
 * Asks the backend to mark an A/B experiment for the current user. markExperiment builds a JSON
 * body from a first-launch flag, the experiment id and type, and the two condition maps. It passes
 * the caller's listeners straight into NetSever.request, so results reach the caller only through
 * those callbacks.
 */
package com.obraren.overseas

import android.content.Context

import com.telredex.network.NetRequest
import com.telredex.network.NetSever
import com.telredex.utils.UtilsApi
import com.telredex.utils.sdkinfo.EssentialInfo

import org.json.JSONException
import org.json.JSONObject

/**
 * 海外实验组分流服务
 */
class ExperimentGroupingService(context: Context) : NetSever(context) {

    /**
     * @param abTestId                  ABTest实验ID
     * @param experimentType            实验类型
     * @param audienceConditionMap      受众条件
     * @param groupConditionMap         组条件
     */
    fun markExperiment(abTestId: String,
                       experimentType: Int,
                       audienceConditionMap: JSONObject?,
                       groupConditionMap: JSONObject?,
                       successListener: NetRequest.NetRequestSuccess,
                       errorListener: NetRequest.NetRequestFailure) {
        val jsonObject = JSONObject()
        try {
            // Sends 1 on the app's first load and 0 otherwise.
            jsonObject.put("appStart", if (UtilsApi.isFirstLoad(EssentialInfo.application)) 1 else 0)
            // With org.json, putting a null value removes the key, so a null condition map is left
            // out of the body rather than sent as null.
            jsonObject.put("audienceConditionMap", audienceConditionMap)
            jsonObject.put("experimentId", abTestId)
            jsonObject.put("experimentType", experimentType)
            jsonObject.put("groupConditionMap", groupConditionMap)
        } catch (e: JSONException) {
            // On failure the stack trace is printed and the partly filled body is still sent.
            e.printStackTrace()
        }
        val requestBuilder = NetRequest.NetRequestBuilder()
                .setUrl(getUrl(experimentMarkPath))
                .setRequestData(jsonObject)
        requestBuilder.setSuccess(successListener)
                .setFail(errorListener)
        request(requestBuilder, false)
    }

    /**
     * 获取方法名称
     */
    override fun getFunName(): String {
        return "/overseas_grouping_service"
    }

    companion object {
        /**
         * A relative path; getUrl resolves it before the request is built.
         */
        private val experimentMarkPath = "/api/ad/group/experiment_mark";
    }
}
