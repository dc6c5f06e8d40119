/*
 * Routes ad loads to the Shark SDK. initSharkSdk builds the SDK parameters from the application,
 * the product id and the caller's AdProviderParams. By default it sends events to the sensors
 * server, but when the reporting SDK uses THINK_DATA it installs a bridge that forwards Shark's
 * analytics calls into EventReportSdk, and then it starts the SDK. Only interstitial and rewarded
 * loads are served, and banner, native template and open-ad requests fail at once with -1000. Both
 * served paths first ping the network through UtilsApi and hand off to a new per-request loader
 * only on success, so initSharkSdk should run first to set adSourceType.
 */
package com.ad.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.ad.provider.core.AdLoadProvider
import com.ad.provider.core.AdProviderParams
import com.ad.provider.core.AdSourceType
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.telredex.statistics.EventReportSdk
import com.telredex.statistics.EventType
import com.telredex.utils.UtilsApi
import com.telredex.utils.ping.GoogleInternetListener
import com.telredex.utils.sdkinfo.EssentialInfo
import com.obraren.shark.ad.SharkSdk
import com.obraren.shark.ad.SharkSdkParams
import com.obraren.shark.event.EventServer
import com.obraren.shark.event.thinkingdata.ThinkingAnalyticsSDKImp
import org.json.JSONObject

/**
 *
 * @Description: Shark广告SDK实现
 */
object SharkAdProvider : AdLoadProvider() {

    /**
     * Set by initSharkSdk and passed on to each Shark load; stays null if loads run before init.
     */
    private var adSourceType: AdSourceType? = null

    /**
     * Returns this same object, so the caller can keep the initialised provider as its
     * AdLoadProvider.
     */
    fun initSharkSdk(context: Context, adProviderParams: AdProviderParams): AdLoadProvider {

        // Stored before the SDK starts, so every later interstitial or rewarded load receives this
        // source type.
        adSourceType = adProviderParams.adSourceType
        // The cast assumes the context's applicationContext is an Application instance.
        val application = context.applicationContext as Application
        val builder = SharkSdkParams.builder()
        builder.application(application)
        builder.prdid(EssentialInfo.prdId)
        builder.surfingAppID(adProviderParams.qfAppId)
        // Sensors is the default event server, and the THINK_DATA branch below overrides it on the
        // same builder.
        builder.eventServer(EventServer.SENSORS)

        // Only in this case does Shark get an analytics bridge; otherwise no
        // ThinkingAnalyticsSDKImp is set.
        if (EventReportSdk.getEventType() == EventType.THINK_DATA) {
            builder.eventServer(EventServer.THINKING_DATA)
            builder.thinkingAnalyticsSDKImp(object : ThinkingAnalyticsSDKImp {
                override fun getDeviceId(): String {
                    return EventReportSdk.getEventsReported().deviceId
                }

                // Left empty, so the distinct id from Shark is not passed to the reporting SDK.
                override fun identify(distinctId: String?) {

                }

                override fun setSuperProperties(properties: JSONObject) {
                    EventReportSdk.getEventsReported().setPublicProperty(properties)
                }

                override fun track(eventName: String, properties: JSONObject) {
                    EventReportSdk.getEventsReported().eventsReported(eventName, properties)
                }

                override fun user_set(properties: JSONObject) {
                    EventReportSdk.getEventsReported()?.setUserAttributes(properties)
                }

                override fun user_setOnce(properties: JSONObject) {
                    EventReportSdk.getEventsReported().setUserOnceAttributes(properties)
                }
            })
        }
        // Runs after every builder setting, including the optional bridge, has been applied.
        SharkSdk.init(builder.build())
        return this
    }

    override fun loadBanner(
        activity: Activity,
        adUnit: String,
        vGroup: ViewGroup,
        params: ViewGroup.LayoutParams,
        adListener: GeekAdListener
    ) {
        // Fails synchronously with code -1000 and a message saying this ad does not support this
        // type; native template and open ads get the same reply.
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadNativeTemplateAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadOpenAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadInterstitialAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        // Nothing is requested from Shark until the ping callback reports success.
        UtilsApi.connectGoogleInternet(object : GoogleInternetListener {
            override fun pingResult(isSuc: Boolean) {
                if (!isSuc) {
                    val context =
                        activity.applicationContext
                    // On a failed ping the listener goes to reportNetworkFailure and the method
                    // returns without loading.
                    reportNetworkFailure(
                        context,
                        adListener
                    )
                    return
                }
                // A new loader is made per request, so no interstitial state is kept in this
                // singleton.
                val provider = SharkInterstitialProvider()
                provider.loadSharkInterstitial(activity, adUnit, adSourceType, sceneName, adListener)
            }

        })
    }

    override fun loadRewardedAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekRewardVideoAdListener
    ) {
        UtilsApi.connectGoogleInternet(object : GoogleInternetListener {
            override fun pingResult(isSuc: Boolean) {
                if (!isSuc) {
                    val context =
                        activity.applicationContext
                    reportNetworkFailure(
                        context,
                        adListener
                    )
                    return
                }
                // Rewarded loads go through MultiSourceRewardAdSource, which still receives the
                // stored adSourceType.
                val source = MultiSourceRewardAdSource()
                source.loadRewardAd(activity, adUnit, adSourceType, sceneName, adListener)
            }

        })
    }
}
