/*
 * Starts the Adjust SDK and turns its attribution callbacks into a single notification for the
 * app. init configures the SDK and routes both the attribution-change listener and the read of the
 * attribution the SDK already holds into successAttribution. That method keeps the attribution as
 * JSON text, uploads it when the user is logged in, and passes it with the adid to the listener.
 * The attributionReported flag makes every later callback return early once a non-empty result has
 * been handled.
 */
package com.telredex.adjust.core

import android.app.Application
import android.text.TextUtils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAdidReadListener
import com.google.gson.GsonBuilder
import com.braletor.news_firebase.FirebaseHelper
import com.telredex.adjust.AdjustActivityLifecycleCallbacks
import com.telredex.adjust.AdjustAttributionData
import com.telredex.adjust.AdjustAttributionUploader
import com.telredex.adjust.listener.AdjustListener
import com.telredex.network.NetworkHelper
import com.telredex.statistics.EventReportSdk
import com.telredex.utils.sdkinfo.EssentialInfo

import org.json.JSONObject

/**
 * @suppress
 */
object AdjustApi {
    private var netController: AdjustAttributionUploader? = null
    /**
     * JSON text of the handled attribution, or null until one arrives; getAdjustData returns it
     * unchanged.
     */
    private var adjustinfo: String? = null
    // 归因回调是否已触发
    private var attributionReported = false

    fun getAdjustData(): String? {
        return adjustinfo
    }

    /**
     * serializeSpecialFloatingPointValues lets Gson write NaN instead of throwing, and the replace
     * turns it into 0 so org.json can parse the text, e.g. "costAmount":NaN becomes
     * "costAmount":0.
     */
    private fun parseAttribution(attribution: AdjustAttribution): String {
        val builder = GsonBuilder()
        builder.serializeSpecialFloatingPointValues()
        val adinfo = builder.create().toJson(attribution)
        return adinfo.replace("NaN", "0")
    }

    private fun successAttribution(attribution: AdjustAttribution, listener: AdjustListener) {
        if (attributionReported) {
            return
        }

        adjustinfo = parseAttribution(attribution)

        if (NetworkHelper.isLogin()) {
            AdjustAttributionUploader(EssentialInfo.getApplication().applicationContext).uploadAttribution(adjustinfo)
        }

        // The flag is set as soon as getAdid is called, not inside onAdidRead, so a second
        // attribution callback returns early even while the first still waits for its adid.
        if(!TextUtils.isEmpty(adjustinfo)) {

            Adjust.getAdid(object : OnAdidReadListener {
                override fun onAdidRead(adid: String?) {
                    EventReportSdk.getEventsReported().eventsReported("AJSuccess", JSONObject())
                    FirebaseHelper.getInstance().firebaseAnalyticsApi?.eventsReported("AJSuccess",JSONObject())
                    // The stored text is parsed again and the adid is added, so adid() on the
                    // listener's AdjustAttributionData reads from the same object as the other
                    // fields.
                    val data = JSONObject(adjustinfo)
                    data.put("adid", adid)
                    listener.onBuyChannelUpdate(AdjustAttributionData(data))
                }

            })
            attributionReported = true
        }
    }

    /**
     * 初始化
     *
     * @param application
     * @param adjToken
     * @param listener
     */
    fun init(application: Application, adjToken: String, listener: AdjustListener) {
        if (netController == null) {
            netController = AdjustAttributionUploader(application.applicationContext)
        }
        EventReportSdk.getEventsReported().eventsReported("AJStart", JSONObject())
        FirebaseHelper.getInstance().firebaseAnalyticsApi?.eventsReported("AJStart",JSONObject())
        // netMode 0 selects the Adjust sandbox environment; any other value selects production.
        val config = if (EssentialInfo.netMode == 0) {
            AdjustConfig(application, adjToken, AdjustConfig.ENVIRONMENT_SANDBOX)
        } else {
            AdjustConfig(application, adjToken, AdjustConfig.ENVIRONMENT_PRODUCTION)
        }

        // 启用归因成本数据
        config.enableCostDataInAttribution()

        if (EssentialInfo.isDebug) {
            config.setLogLevel(LogLevel.VERBOSE); //生产环境禁用
        }
        config.setOnAttributionChangedListener { attribution ->
            successAttribution(
                attribution, listener
            )
        }
        // 设置外部设备ID
        config.setExternalDeviceId(EssentialInfo.distinctId)
        // The same distinctId is sent as the external device id and as a global callback
        // parameter.
        Adjust.addGlobalCallbackParameter("customer_user_id", EssentialInfo.distinctId)
        Adjust.initSdk(config)

        application.registerActivityLifecycleCallbacks(AdjustActivityLifecycleCallbacks())

        // Also reads the attribution the SDK already holds. The attributionReported flag keeps the
        // listener from being notified twice.
        Adjust.getAttribution { attribution ->
            successAttribution(
                attribution, listener
            )
        }
    }


    /**
     * Tags the event with distinctId as event_customer_user_id before tracking it, alongside the
     * global customer_user_id.
     */
    fun reportEvent(adjustEvent: AdjustEvent) {
        adjustEvent.addCallbackParameter("event_customer_user_id", EssentialInfo.distinctId)
        Adjust.trackEvent(adjustEvent)
    }
    /**
     * 设置 Google DMA 第三方共享选项
     * @param  isComplianceEEA  为 true 时 eea 选项设为 "1"，否则为 "0"
     */
    fun addGranularOption(isComplianceEEA: Boolean){
        // Only the eea option depends on the argument; ad_personalization and ad_user_data are
        // always sent as "1".
        val adjustThirdPartySharing =  AdjustThirdPartySharing(null);
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", if( isComplianceEEA) "1" else "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }
}
