/*
 * Starts the AppsFlyer SDK and turns its conversion map into an AppFlyerDataBeans. initAppsFlyer
 * saves its key, product id and listener in fields first, so that initWithStoredConfig can replay
 * the same call later. If the device is offline and attribution has never succeeded, it registers
 * a NetworkChangeReceiver and returns; that receiver calls initWithStoredConfig once the network
 * is back. Otherwise it reports "AFStart", sets the debug flag and user id, and starts the SDK
 * with an AppFlyerInitListener. That listener then calls parseConversionData, which caches the raw
 * payload and builds the bean.
 */
package com.telredex.appflyer

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.blankj.utilcode.util.ActivityUtils
import com.braletor.news_firebase.FirebaseHelper
import com.telredex.appflyer.AppFlyerConstants.ConstantsHolder.TAG
import com.telredex.statistics.EventReportSdk
import com.telredex.utils.LogUtils
import com.telredex.utils.UtilsApi
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONObject

object AppFlyerManager {
    /**
     * Filled only by initAppsFlyer and read back by initWithStoredConfig when the network returns.
     */
    private var devKey = ""
    private var productId = ""
    private var buyChannelListener: BuyChannelUpdateListener? = null

    /**
     * Called by NetworkChangeReceiver. It does nothing if initAppsFlyer never ran, because the
     * listener is still null then.
     */
    internal fun initWithStoredConfig(applicationContext: Context) {
        buyChannelListener?.let { initAppsFlyer(applicationContext, devKey, productId, it) }
    }

    /**
     * 初始化AppsFlyer sdk
     */
    internal fun initAppsFlyer(applicationContext: Context, devKey: String, prdId: String, listener: BuyChannelUpdateListener) {
        this.devKey = devKey
        this.productId = prdId
        this.buyChannelListener = listener
        // Startup is deferred only when both conditions hold. After one success the SDK is started
        // even offline.
        if (!UtilsApi.networkAvailable(applicationContext) &&
                !AppFlyerCache.instance.isInitialized()) {
            LogUtils.e(TAG, "AppFlyerNetworkReceiver")
            // Each deferred call creates and registers its own receiver.
            val receiver = NetworkChangeReceiver(applicationContext)
            receiver.register()
            return
        }
        LogUtils.e(TAG, "initAFSDK")
        // Passed to the listener so it can log how long attribution took.
        val startTime = System.currentTimeMillis()
        //AppFlyer启动时间
        EventReportSdk.getEventsReported().eventsReported("AFStart", JSONObject())
        FirebaseHelper.getInstance().firebaseAnalyticsApi?.eventsReported("AFStart", JSONObject())

        AppsFlyerLib.getInstance().setDebugLog(EssentialInfo.isDebug)
        AppsFlyerLib.getInstance().init(devKey, AppFlyerInitListener(startTime,
                listener, applicationContext), applicationContext)
        AppsFlyerLib.getInstance().setCustomerUserId(EssentialInfo.distinctId)
        // Starts with the top activity if there is one, otherwise with the application context.
        AppsFlyerLib.getInstance().start(ActivityUtils.getTopActivity() ?: applicationContext)
    }

    internal fun parseConversionData(context: Context, conversionData: Map<String, Any>?): AppFlyerDataBeans {
        val organicStatus = "Organic"
        var channelFrom = ""
        var mediaSource = ""
        var installTime = ""
        // Stays false when the payload has no "is_first_launch" key, unlike the bean's default of
        // true.
        var isFirstLaunch = false
        var campaign = ""
        var adgroup = ""
        // Starts as "Organic", so a payload without "af_status" counts as organic.
        var organicFlag = organicStatus
        if (conversionData != null) {
            for ((key, value) in conversionData) {
                // Null values become empty strings, and unknown keys are only logged.
                val attrValue = value?.toString() ?: ""
                LogUtils.i(TAG, "conversion_attribute:  $key = $attrValue")
                if ("is_first_launch" == key) {
                    // Case-insensitive, so "TRUE" gives true, while "1" or "yes" give false.
                    isFirstLaunch = attrValue.equals("true", ignoreCase = true)
                } else if ("af_channel" == key) {
                    channelFrom = attrValue
                } else if ("af_status" == key) {
                    organicFlag = attrValue
                } else if ("campaign" == key) {
                    campaign = attrValue
                } else if ("install_time" == key) {
                    installTime = attrValue
                } else if ("media_source" == key) {
                    mediaSource = attrValue
                } else if ("adgroup" == key) {
                    adgroup = attrValue
                }
            }
            var json = ""
            try {
                // If the map cannot be converted, the error is logged and an empty string is saved
                // below, which overwrites any earlier payload.
                json = org.json.JSONObject(conversionData).toString()
            } catch (t: Throwable) {
                LogUtils.e(TAG, "warning-->$t")
            }
            LogUtils.i(TAG, "AppsFlyer，conversionDataJsonStr: $json")
            AppFlyerCache.instance.saveAfData(json)
            val result = AppFlyerDataBeans()
            // For example, "Non-organic" gives false and "organic" gives true.
            result.organic = organicFlag.equals(organicStatus, ignoreCase = true)
            result.firstLaunch = isFirstLaunch
            // These fields are always overwritten, so a missing media_source leaves "" here
            // instead of the bean's "unknown".
            result.installTime = installTime
            result.mediaSource = mediaSource
            result.campaign = campaign
            result.adGroup = adgroup
            // Only the channel keeps its "unknown" default when the value is empty.
            if (channelFrom != null && channelFrom.isNotEmpty()) {
                result.channelFrom = channelFrom
            }
            return result
        }
        // A null map returns the defaults and leaves the cache as it was.
        return AppFlyerDataBeans()
    }
}
