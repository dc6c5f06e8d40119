/*
 * Reports analytics events for the app. initialize builds a base set of device and public
 * properties, then sends each event, $AppStart or user-attribute update through UploadController
 * with its own listeners. Event payloads are built by copying commonProperties, merging in the
 * caller's keys and adding network properties. reportingEnabled gates ordinary events and user
 * attributes, while appStartTracked, sessionStarted and resumedFromBackground decide when
 * $AppStart is sent or sent again after a failed upload. initialize must run first, because later
 * calls dereference commonProperties and clientReporter with !!.
 */
package com.telredex.statistics

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.core.app.util.EncodeUtils
import com.blankj.utilcode.util.ActivityUtils
import com.telredex.network.NetRequest
import com.telredex.utils.UtilsApi
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONObject

/**
 * Sends events through UploadController. Each payload starts from a fresh copy of commonProperties, so
 * keys added for one event never leak into later ones.
 */
internal class AppEventReporter(application: Application, eventReportParams: EventReportParams) : EventReport {

    private lateinit var applicationContext: Context
    /**
     * Base properties for every payload: the device properties plus any public properties merged
     * in later. It is only read through a toString copy, so it is never sent directly.
     */
    private var commonProperties: JSONObject? = null
    /**
     * Set once in initialize; every !! use of it depends on that.
     */
    private var clientReporter: UploadController? = null
    private lateinit var reportParams: EventReportParams

    //$AppStart是否已发出,上报失败时重置
    private var sessionStarted: Boolean = true
    //是否已track $AppStart
    private var appStartTracked: Boolean = false
    //应用是否从后台恢复
    private var resumedFromBackground = false
    //是否允许上报
    private var reportingEnabled = true

    init {
        initialize(application, eventReportParams)
    }

    override fun stopEventReporting() {
        // Blocks only eventsReported and the two user-attribute methods; enableAutoTrackAppStart
        // still uploads while this is false.
        reportingEnabled = false
    }

    override fun launchEventReporting() {
        reportingEnabled = true
    }

    override fun setAccountId(accountId: String) {

    }

    override fun setPublicProperty(properties: JSONObject) {
        // The caller's object is changed here, so a supplied $device_id never reaches
        // commonProperties.
        if (properties.has("\$device_id")) {
            properties.remove("\$device_id")
        }
        // Uses the same argument order as the event path, where the caller's keys are merged into
        // the payload copy.
        UtilsApi.mergeJSONObject(properties, commonProperties!!)
    }

    override fun setDynamicPublicProperties(properties: JSONObject) {
    }

    override fun getDeviceId(): String {
        return UtilsApi.getAndroidId(applicationContext)
    }

    override fun enableAutoTrackAppStart(isResume: Boolean) {
        if (!isResume) {
            // A cold start is sent at most once per successful attempt; resumes (isResume true)
            // are sent every time.
            if (appStartTracked) return
            appStartTracked = true
        }
        resumedFromBackground = isResume
        val appStartProps = JSONObject(commonProperties.toString())
        appStartProps.put("\$resume_from_background", isResume)
        EventPropertyBuilder.addNetworkProperties(applicationContext, appStartProps)
        // This is set before the upload so that events reported meanwhile do not start a second
        // $AppStart; the failure callback clears it again.
        sessionStarted = true
        clientReporter!!.uploadEvent(
            "\$AppStart",
            appStartProps,
            AppStartSuccessListener(),
            object : NetRequest.NetRequestFailure {
                override fun onFailure(properties: JSONObject?) {
                    // Example: a cold-start upload fails, so sessionStarted and appStartTracked
                    // both become false, and the next eventsReported call retries $AppStart. After
                    // a failed resume, resumedFromBackground stays true, so no retry happens.
                    sessionStarted=false
                    if(!isResume){
                        appStartTracked=false
                    }
                }
            }
        )
    }

    override fun eventsReported(evenName: String, properties: JSONObject?) {
        // This retry check runs before the reportingEnabled check, so a failed cold start is
        // retried even while reporting is stopped.
        if (!sessionStarted && !resumedFromBackground) {
            enableAutoTrackAppStart(false)
        }
        if (!reportingEnabled) return

        // A null properties argument is reported as an event without properties.
        (properties ?: JSONObject()).let { jsonObject ->
            if (jsonObject.has("\$device_id")) {
                jsonObject.remove("\$device_id")
            }
            // The value is added to every event here, besides being set as a public property
            // during initialize.
            val googleId = EssentialInfo.getGoogleId()
            if (!TextUtils.isEmpty(googleId)) {
                jsonObject.put(
                    "xm_googleId",
                    EncodeUtils.androidSign(googleId)
                )
            }
            val eventProperties = JSONObject(commonProperties.toString())
            UtilsApi.mergeJSONObject(jsonObject, eventProperties)
            EventPropertyBuilder.addNetworkProperties(applicationContext, eventProperties)
            clientReporter!!.uploadEvent(
                evenName,
                eventProperties,
                EventSuccessListener(),
                EventFailureListener()
            )
        }
    }

    override fun timeEvent(evenName: String) {
    }

    override fun timeStopEvent(evenName: String, properties: JSONObject?) {
    }

    override fun setUserAttributes(properties: JSONObject) {
        if (!reportingEnabled) return
        clientReporter!!.updateUserProperty(
            properties,
            UserAttributesSuccessListener(),
            UserAttributesFailureListener()
        )
    }

    override fun setUserOnceAttributes(properties: JSONObject) {
        if (!reportingEnabled) return
        clientReporter!!.createUserProperty(
            properties,
            UserOnceAttributesSuccessListener(),
            UserOnceAttributesFailureListener()
        )
    }

    private fun initialize(application: Application, eventReportParams: EventReportParams) {
        applicationContext = application.applicationContext
        reportParams = eventReportParams
        commonProperties = EventPropertyBuilder.buildDeviceProperties(
            applicationContext,
            reportParams
        )
        // The order matters: commonProperties and clientReporter must exist before
        // setPublicProperty, setUserOnceAttributes and enableAutoTrackAppStart below dereference
        // them.
        clientReporter = UploadController(applicationContext)

        //添加之前配置的公有属性
        reportParams.publicProperty?.let {
            setPublicProperty(it)
        }

        val googleId = EssentialInfo.getGoogleId()
        if (!TextUtils.isEmpty(googleId)) {
            val googleIdProps = JSONObject()
            googleIdProps.put(
                "xm_googleId",
                EncodeUtils.androidSign(googleId)
            )
            setPublicProperty(googleIdProps)
            setUserOnceAttributes(googleIdProps)
        }

        //自动上报$AppStart
        if (!appStartTracked && ActivityUtils.getTopActivity() != null) {
            enableAutoTrackAppStart(false)
        }
        reportFirstInstall()
    }

    //上报first_install
    private fun reportFirstInstall() {
        // This goes through eventsReported, so it gets the same device_id stripping, base
        // properties and possible $AppStart retry as any other event.
        if (UtilsApi.isFirstLoad(applicationContext)) {
            val firstInstall = JSONObject()
            firstInstall.put("\$is_first_time", true)
            eventsReported("first_install", firstInstall)
        }

    }

    private class AppStartSuccessListener : NetRequest.NetRequestSuccess {
        override fun onSuccess(properties: JSONObject?) {
        }
    }

    private class EventSuccessListener : NetRequest.NetRequestSuccess {
        override fun onSuccess(properties: JSONObject?) {
        }
    }

    private class EventFailureListener : NetRequest.NetRequestFailure {
        override fun onFailure(properties: JSONObject?) {
        }
    }

    private class UserAttributesSuccessListener : NetRequest.NetRequestSuccess {
        override fun onSuccess(properties: JSONObject?) {
        }
    }

    private class UserAttributesFailureListener : NetRequest.NetRequestFailure {
        override fun onFailure(properties: JSONObject?) {
        }
    }

    private class UserOnceAttributesSuccessListener : NetRequest.NetRequestSuccess {
        override fun onSuccess(properties: JSONObject?) {
        }
    }

    private class UserOnceAttributesFailureListener : NetRequest.NetRequestFailure {
        override fun onFailure(properties: JSONObject?) {
        }
    }
}
