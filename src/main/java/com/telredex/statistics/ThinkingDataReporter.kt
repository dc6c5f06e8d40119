/*
 * Sends analytics through the ThinkingData SDK behind the EventReport interface. Construction runs
 * the whole setup: it builds a TDConfig, creates the shared SDK instance, identifies the user,
 * registers device and caller public properties, enables auto-tracked app events and reports a
 * first-install event. Every later override forwards to the SDK through a nullable reference, so a
 * call made while thinkingSdk is null does nothing. stopEventReporting pauses tracking and
 * launchEventReporting resumes it.
 */
package com.telredex.statistics

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.core.app.util.EncodeUtils
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.TDFirstEvent
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.telredex.utils.UtilsApi
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONObject

class ThinkingDataReporter(application: Application, eventReportParams: EventReportParams) :
    EventReport {
    private lateinit var applicationContext: Context
    private var thinkingSdk: ThinkingAnalyticsSDK? = null
    private lateinit var reportParams: EventReportParams

    init {
        this.initialize(application, eventReportParams)
    }

    /**
     * The two lateinit fields are assigned first because identifyUser and buildDeviceProperties
     * read them, and reading either before assignment throws UninitializedPropertyAccessException.
     * thinkingSdk must also be set before identifyUser runs, or its identify and property calls
     * would be skipped.
     */
    private fun initialize(application: Application, params: EventReportParams) {
        applicationContext = application.applicationContext
        reportParams = params
        val tdc = TDConfig.getInstance(
            applicationContext,
            reportParams.thinkDataAppId,
            thinkingServerUrl,
            "free_statistics"
        )
        // In debug builds SDK logging is switched on and the config runs in DEBUG mode.
        if (EssentialInfo.isDebug) {
            ThinkingAnalyticsSDK.enableTrackLog(true)
            tdc.setMode(TDConfig.ModeEnum.DEBUG)
        }
        thinkingSdk = ThinkingAnalyticsSDK.sharedInstance(tdc) // sdk初始化
        identifyUser()
        // The device properties also go to the user profile as set-once attributes, on top of the
        // super properties that identifyUser registered.
        setUserOnceAttributes(
            EventPropertyBuilder.buildDeviceProperties(
                applicationContext,
                reportParams
            )
        )
        // Install, start and end are always auto-tracked; crash tracking is added only when
        // thinkEnableCrash is set.
        val eventList: MutableList<ThinkingAnalyticsSDK.AutoTrackEventType> =
            ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>()
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL)
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START)
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END)
        if (reportParams.thinkEnableCrash) {
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH)
        }
        thinkingSdk?.enableAutoTrack(eventList) //开启自动采集
        trackFirstInstall()
    }

    /**
     * The order matters: the distinct id is bound first, then the device properties, then the
     * caller's public properties, so the caller's set is applied last. A non-empty Google id is
     * passed through EncodeUtils.androidSign and stored both as a super property and as a set-once
     * user attribute. When it is empty, nothing is added.
     */
    private fun identifyUser() {
        thinkingSdk?.identify(EssentialInfo.distinctId)
        val commonProperty =
            EventPropertyBuilder.buildDeviceProperties(applicationContext, reportParams)
        setPublicProperty(commonProperty)
        val publicProperty = reportParams.publicProperty
        if (publicProperty != null) {
            setPublicProperty(publicProperty)
        }
        val googleId = EssentialInfo.getGoogleId()
        if (!TextUtils.isEmpty(googleId)) {
            val googleIdJson = JSONObject()
            googleIdJson.put("xm_googleId", EncodeUtils.androidSign(googleId))
            setPublicProperty(googleIdJson)
            setUserOnceAttributes(googleIdJson)
        }
    }

    /**
     * Null properties are replaced by an empty object, so track always gets a non-null argument.
     */
    override fun eventsReported(evenName: String, properties: JSONObject?) {
        val eventProperties = properties ?: JSONObject()
        thinkingSdk?.track(evenName, eventProperties)
    }


    /**
     * Returns the same Android id that is sent as device_id.
     */
    override fun getDeviceId(): String {
        return UtilsApi.getAndroidId(applicationContext)
    }

    override fun launchEventReporting() {
        thinkingSdk?.enableTracking(true)
    }


    override fun enableAutoTrackAppStart(enable: Boolean) {

    }


    override fun setAccountId(accountId: String) {
        thinkingSdk?.login(accountId)
    }

    /**
     * The lambda returns the captured object itself, so changes made to it after this call show up
     * in events tracked later.
     */
    override fun setDynamicPublicProperties(properties: JSONObject) {
        thinkingSdk?.setDynamicSuperPropertiesTracker { properties }
    }

    override fun setPublicProperty(properties: JSONObject) {
        thinkingSdk?.setSuperProperties(properties)
    }


    override fun setUserAttributes(properties: JSONObject) {
        thinkingSdk?.user_set(properties)
    }

    override fun setUserOnceAttributes(properties: JSONObject) {
        thinkingSdk?.user_setOnce(properties)
    }

    override fun stopEventReporting() {
        thinkingSdk?.enableTracking(false)
    }

    override fun timeEvent(evenName: String) {
        thinkingSdk?.timeEvent(evenName)
    }

    /**
     * Tracking under the name that timeEvent started lets the SDK attach the elapsed time; null
     * properties become an empty object.
     */
    override fun timeStopEvent(evenName: String, properties: JSONObject?) {
        thinkingSdk?.track(evenName, properties ?: JSONObject())
    }

    companion object {
        const val SHUSHU_EVENT: String = "ShuShuEvent"
        private const val thinkingServerUrl = "https://td-receiver.example"
    }

    /**
     * Runs only when UtilsApi.isFirstLoad is true. The first-check id joins prdId and the Android
     * id with a dash, so prdId "p1" and id "a9" give "p1-a9". The SDK uses this id to keep the
     * event to one per id.
     */
    private fun trackFirstInstall() {
        if (UtilsApi.isFirstLoad(applicationContext)) {
            val thinkingData =
                TDFirstEvent("first_install", JSONObject())

            thinkingData.setFirstCheckId(
                EssentialInfo.prdId +
                        "-" +
                        UtilsApi.getAndroidId(applicationContext)
            )
            thinkingSdk?.track(thinkingData)
        }
    }
}
