/*
 * Receives AppsFlyer's attribution callbacks. On success it marks the cache initialized, logs how
 * long attribution took, and parses the data into a bean for the listener. It also reports
 * "AFSuccess" to both analytics sinks and uploads the raw map when the user is logged in. On
 * failure it reports "AFFail" with the error message and still sends the listener a default bean.
 * The two remaining callbacks only log.
 */
package com.telredex.appflyer

import android.content.Context
import com.alibaba.fastjson.JSON
import com.appsflyer.AppsFlyerConversionListener
import com.braletor.news_firebase.FirebaseHelper
import com.telredex.appflyer.AppFlyerConstants.ConstantsHolder.TAG
import com.telredex.network.NetworkHelper
import com.telredex.statistics.EventReportSdk
import com.telredex.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

internal class AppFlyerInitListener(
        private val startTimeMillis: Long,
        private val buyChannelListener: BuyChannelUpdateListener,
        private val context: Context
) : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
        LogUtils.e(TAG, "onConversionDataSuccess")
        // Set only on success. It later lets initAppsFlyer start the SDK while offline.
        if (!AppFlyerCache.instance.isInitialized()) {
            AppFlyerCache.instance.setInitialized(true)
        }
        val endTimeMillis = System.currentTimeMillis()
        // Integer division drops the fraction, so a 2500 ms gap is logged as "2s".
        LogUtils.d(TAG, "the time cost " + ((endTimeMillis - startTimeMillis) / 1000) + "s")
        // parseConversionData also saves the payload to AppFlyerCache as JSON, as a side effect.
        buyChannelListener.onBuyChannelUpdate(
                AppFlyerManager.parseConversionData(context, conversionData))
        EventReportSdk.getEventsReported().eventsReported("AFSuccess", JSONObject())
        FirebaseHelper.getInstance().firebaseAnalyticsApi
                ?.eventsReported("AFSuccess", JSONObject())
        if (NetworkHelper.isLogin()) {
            val conversionUploader = ConversionUploader(context)
            // Serializes the map with fastjson for the upload, separate from the org.json copy
            // that parseConversionData caches.
            val jsonStr: String = JSON.toJSONString(conversionData)
            conversionUploader.uploadConversionData(jsonStr)
        }
    }

    override fun onConversionDataFail(errorMessage: String?) {
        LogUtils.e(TAG, "error onAttributionFailure :  $errorMessage")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("error_message", errorMessage)
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            // Inside finally, so the event is reported even when adding the message fails, in
            // which case the object is sent empty.
            EventReportSdk.getEventsReported().eventsReported("AFFail", jsonObject)
            FirebaseHelper.getInstance().firebaseAnalyticsApi
                    ?.eventsReported("AFFail", jsonObject)
        }
        // Gives the listener a result on failure too, which defaults to organic with an "unknown"
        // channel.
        buyChannelListener.onBuyChannelUpdate(AppFlyerDataBeans())
    }

    override fun onAppOpenAttribution(conversionData: Map<String, String>?) {
        if (conversionData != null) {
            for ((key, value) in conversionData) {
                LogUtils.d(TAG, "onAppOpen_attribute: $key = $value")
            }
        }
    }

    override fun onAttributionFailure(errorMessage: String?) {
        LogUtils.e(TAG, "error onAttributionFailure :  $errorMessage")
    }
}
