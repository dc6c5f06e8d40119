/*
 * Asks the store service whether the current device is flagged as a test device and keeps the
 * answer in isTestDevice. GET_INSTANCE is a lazily created, synchronized singleton built on the
 * application context. getFunName returns the service prefix to NetSever, and requestTestDevice
 * builds its URL with getUrl from the endpoint path.
 */
package com.iap.provider.util

import android.content.Context
import com.telredex.network.NetRequest
import com.telredex.network.NetSever
import com.telredex.utils.LogUtils
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONObject

/**
 * 订单校验请求管理类
 *
 */
class PurchaseUtils(context: Context) : NetSever(context) {

    //调整归因
    var adjustAttribution: Boolean = false

    //调整收益的百分比
    var adjustRevenuePercent: Double = 1.0

    //单次的订单号
    var contractNo: String = ""

    /**
     * 是否是测试设备
     */
    var isTestDevice: Boolean = false
        /**
         * Written only by the callbacks in requestTestDevice, and it stays false until a response
         * arrives.
         */
        private set

    companion object {
        /**
         * Built on first access from EssentialInfo.application, so that must already be set. Later
         * accesses reuse the same instance.
         */
        val GET_INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PurchaseUtils(EssentialInfo.application.applicationContext)
        }

        private const val testMachinePath = "/api/purchases/isTestMachine"
    }

    override fun getFunName(): String {
        return "/overseas_store_service"
    }

    /**
     * 请求测试设备
     */
    fun requestTestDevice() {

        val netRequestBuilder = NetRequest.NetRequestBuilder()
        netRequestBuilder.setUrl(getUrl(testMachinePath)).setRequestData(JSONObject())
        netRequestBuilder.setSuccess(object : NetRequest.NetRequestSuccess {
            override fun onSuccess(response: JSONObject?) {
                // A null response, a missing data object or a missing key all yield false. For
                // example, {"data":{"testDevice":true}} gives true, and {"data":{}} gives false.
                isTestDevice = response?.optJSONObject("data")?.optBoolean("testDevice") ?: false
                LogUtils.w("IAP", "Test Device:$isTestDevice")
            }
        }).setFail(object : NetRequest.NetRequestFailure {
            override fun onFailure(response: JSONObject?) {
                // Failure resets the flag to false, even if an earlier call had set it to true.
                isTestDevice = false
                LogUtils.w("IAP", "Test Device:$isTestDevice")
            }
        })
        netRequestBuilder.setRetry(3)
        request(netRequestBuilder, true)
    }
}
