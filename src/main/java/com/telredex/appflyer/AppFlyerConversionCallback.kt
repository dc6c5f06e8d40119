/*
 * Handles AppsFlyer conversion callbacks and passes the outcome to the BuyChannelUpdateListener as
 * an AppFlyerDataBeans. A success marks AppFlyerCache as initialized, logs the time since
 * startTime, and reports AFSuccess to EventReportSdk and Firebase. It also uploads the raw data,
 * but only for a logged-in user. A failure reports AFFail and still hands the listener an empty
 * bean.
 */
package com.telredex.appflyer

import android.content.Context
import com.alibaba.fastjson.JSON
import com.appsflyer.AppsFlyerConversionListener
import com.braletor.news_firebase.FirebaseHelper
import com.telredex.network.NetworkHelper
import com.telredex.statistics.EventReportSdk
import com.telredex.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * AppsFlyer归因回调，结果通过BuyChannelUpdateListener返回
 */
class AppFlyerConversionCallback(
    private val startTime: Long,
    private val listener: BuyChannelUpdateListener,
    private val context: Context
) : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(data: Map<String, Any>?) {
        LogUtils.e("AppFlyerApi", "onConversionDataSuccess")
        // The initialized flag is set only on the first success, and later successes leave it as
        // it is.
        if (!AppFlyerCache.instance
                .isInitialized()
        ){
            AppFlyerCache.instance
                .setInitialized(true)
        }
        // Integer division drops the fraction, so 2500 ms is logged as "2s".
        val endTime = System.currentTimeMillis()
        LogUtils.d(
            "AppFlyerApi",
            "the time cost " + (endTime - startTime) / 1000 + "s"
        )
        // The listener is called before any events are reported, and data may be null when passed
        // to the parser.
        listener.onBuyChannelUpdate(
            AppFlyerManager.parseConversionData(context, data)
        )
        EventReportSdk.getEventsReported()
            .eventsReported("AFSuccess", JSONObject())
        // Firebase reporting is skipped when no analytics instance is available.
        val firebaseAnalyticsApi = FirebaseHelper.firebaseAnalyticsApi
        firebaseAnalyticsApi?.eventsReported("AFSuccess",JSONObject())

        if (NetworkHelper.isLogin()) {
            val netController = ConversionUploader(context)
            // The whole map is serialized with fastjson, so the server receives the raw conversion
            // fields as one string.
            val afData = JSON.toJSONString(data)
            netController.uploadConversionData(afData)
        }
    }

    override fun onConversionDataFail(error: String?) {
        LogUtils.e("AppFlyerApi", "error onAttributionFailure :  $error")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("error_message", error)
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            EventReportSdk.getEventsReported()
                .eventsReported("AFFail", jsonObject)
            val firebaseAnalyticsApi = FirebaseHelper.firebaseAnalyticsApi
            firebaseAnalyticsApi?.eventsReported("AFFail",jsonObject)
        }
        // An empty bean means the listener gets an update even when no data arrived.
        listener.onBuyChannelUpdate(AppFlyerDataBeans())
    }

    override fun onAppOpenAttribution(data: Map<String, String>?) {
        if (data != null) {
            for ((key, value) in data) {
                LogUtils.d("AppFlyerApi", "onAppOpen_attribute: $key = $value")
            }
        }
    }

    override fun onAttributionFailure(error: String?) {
        LogUtils.e("AppFlyerApi", "error onAttributionFailure :  $error")
    }
}
