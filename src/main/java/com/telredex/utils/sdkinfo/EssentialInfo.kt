/*
 * Holds SDK-wide settings supplied once through initInfo and exposes them as read-only properties.
 * Several getters use !! and throw if accessed before initialisation. prdId can be replaced by a
 * stored debug override. The Google id arrives asynchronously after init. The user country comes
 * from an explicitly set code, or else from a cached locale lookup.
 */
package com.telredex.utils.sdkinfo

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.telredex.utils.LogUtils
import com.telredex.utils.UtilsApi
import com.telredex.utils.google.GoogleIdListener

object EssentialInfo {

    private var networkParams: EssentialParams? = null

    private var app: Application? = null

    @get:JvmName("application")
    val application: Application
        get() = getApplication()

    private var countryCode :String = ""

    private var localCode :String = ""
    fun initInfo(appValue: Application, value: EssentialParams) {
        // Only the first call takes effect; later calls keep the first application and params.
        if (networkParams != null) {
            return
        }
        app = appValue
        networkParams = value
        // googleId stays null, and getGoogleId returns "", until this callback fires.
        UtilsApi.getGoogleId(appValue.applicationContext, object : GoogleIdListener {
            override fun result(googleId: String) {
                EssentialInfo.googleId = googleId
            }
        })
        // A test-mode toast is shown when debug is on or netMode is 0.
        if (value.debug || value.netMode == 0 ) {
            UtilsApi.uiToast(appValue.applicationContext, "您正处于测试模式")
        }
    }

    fun getApplication(): Application {
        return app ?: throw RuntimeException("Please setup EssentialInfo module first")
    }

    val netMode: Int
        get() = networkParams!!.netMode

    val prdId: String
        get() {
            // The stored override is used only in debug mode and only when it is non-empty.
            return if (isDebug && !TextUtils.isEmpty(DebugEssentialInfo.prdId)) {
                LogUtils.e("ddd", "替换PrdId:" + DebugEssentialInfo.prdId)
                DebugEssentialInfo.prdId
            } else {
                networkParams?.prdId!!
            }
        }

    val channel: String?
        get() = networkParams?.channel

    val sdkVersionName: String
        get() = networkParams?.sdkVersionName!!

    val sdkVersionCode: Int
        get() = networkParams!!.sdkVersionCode

    val customHost: String
        get() = networkParams?.customHost ?: ""

    val httpDns: String
        get() = networkParams?.httpDns ?: ""

    val isDebug: Boolean
        get() = if (networkParams == null) false else networkParams!!.debug

    @get:JvmName("googleIdValue")
    var googleId: String? = null

    val distinctId: String
        get() = String.format("%s-%s", prdId, UtilsApi.getAndroidId(getApplication())).lowercase()

    fun setSeaHorseUserCountry(code: String?) {
        // Passing null or "" clears the code, so getUserCountry falls back to the locale.
        countryCode = code ?: ""
    }

    fun getUserCountry(context: Context) : String{
        if (countryCode.isEmpty() ){
            // The locale value is looked up once and then cached for later calls.
            if (localCode.isEmpty()){
                localCode = UtilsApi.getLocal(context)
            }
            return localCode
        }
        return countryCode
    }

    fun getGoogleId() : String {
        return googleId ?: ""
    }
}
