/*
 * Assembles the device and app descriptor that ThinkingDataReporter registers as public properties
 * and as set-once user attributes, and adds network fields to an existing object.
 * buildDeviceProperties returns a new JSONObject on each call, filled from Build, UtilsApi and
 * EssentialInfo. Most values are written twice, under a "$" key and an "xm_" key, so either naming
 * scheme finds them. addNetworkProperties instead changes the object it is given.
 */
package com.telredex.statistics

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.telredex.utils.UtilsApi
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONObject
import java.util.Locale

object EventPropertyBuilder {
    fun buildDeviceProperties(
        context: Context,
        reportParams: EventReportParams
    ): JSONObject {
        val properties = JSONObject()
        properties.put("\$os", "Android")
        properties.put("xm_os", "Android")
        // A null release string becomes "UNKNOWN", so the OS version keys always hold a string.
        val osVersion = if (Build.VERSION.RELEASE == null) "UNKNOWN" else Build.VERSION.RELEASE
        properties.put("\$os_version", osVersion)
        properties.put("xm_os_version", osVersion)
        properties.put("\$manufacturer", UtilsApi.getDeviceManufacturer())
        properties.put("xm_manufacturer", UtilsApi.getDeviceManufacturer())
        properties.put("\$brand", Build.BRAND)
        // A blank or missing model falls back to "UNKNOWN". Otherwise leading and trailing
        // characters up to the space (whitespace and control codes) are cut, so " Pixel 7 "
        // becomes "Pixel 7".
        if (!TextUtils.isEmpty(Build.MODEL)) {
            properties.put("\$model", Build.MODEL.trim { it <= ' ' })
            properties.put("xm_model", Build.MODEL.trim { it <= ' ' })
        } else {
            properties.put("\$model", "UNKNOWN")
            properties.put("xm_model", "UNKNOWN")
        }
        properties.put("\$app_version", UtilsApi.getAppVersionName(context))

        // app_version holds the version code, while $app_version and app_version_name hold the
        // version name.
        properties.put("app_version", UtilsApi.getAppVersionCode(context))
        properties.put("app_version_name", UtilsApi.getAppVersionName(context))
        properties.put("\$screen_width", UtilsApi.getDeviceWidth(context))
        properties.put("\$screen_height", UtilsApi.getDeviceHeight(context))
        properties.put("xm_screen_width", UtilsApi.getDeviceWidth(context))
        properties.put("xm_screen_height", UtilsApi.getDeviceHeight(context))
        val deviceId = UtilsApi.getAndroidId(context)
        properties.put("device_id", deviceId)
        properties.put("\$device_id", deviceId)
        properties.put("prd_id", EssentialInfo.prdId)
        properties.put("sdk_version", EssentialInfo.sdkVersionCode)
        properties.put("sdk_version_name", EssentialInfo.sdkVersionName)
        properties.put("xm_lib", "Android")
        properties.put("xm_lib_version", EssentialInfo.sdkVersionName)
        properties.put("is_first_day", UtilsApi.isFirstDay(context))
        val countryCode = UtilsApi.getLocal(context)
        val language = UtilsApi.getDeviceLanguage(context)
        val locale = Locale(language, countryCode)
        // Locale.CHINA makes the display name Chinese, so country code "US" gives the Chinese name
        // of the United States in $country, while "country" keeps the raw code.
        val countryName = locale.getDisplayCountry(Locale.CHINA)
        properties.put("country", countryCode)
        properties.put("\$country", countryName)
        // b_channel reuses prdId, the same value as prd_id.
        properties.put("b_channel", EssentialInfo.prdId)
        properties.put("s_channel", EssentialInfo.channel)
        properties.put("b_channel_name", UtilsApi.getAppName(context))
        return properties
    }

    fun addNetworkProperties(context: Context, jsonObject: JSONObject) {
        val network = UtilsApi.getNetworkType(context)
        // $wifi is true only when the type string equals "WIFI" exactly, case included; keys
        // already present in the object are overwritten.
        jsonObject.put("\$wifi", network == "WIFI")
        jsonObject.put("\$network_type", network)
        jsonObject.put("xm_network_type", network)
    }
}
