/*
 * Stores two values in a shared-preferences file named "publisher_af_sdk": whether attribution has
 * succeeded at least once, and the last conversion payload as JSON. The single instance is built
 * on first access, and that is when EssentialInfo.application must already be set.
 */
package com.telredex.appflyer

import com.telredex.utils.SharePreferencesApi
import com.telredex.utils.sdkinfo.EssentialInfo

internal class AppFlyerCache private constructor() {
    private val prefs: SharePreferencesApi = SharePreferencesApi(
            EssentialInfo.application.applicationContext, "publisher_af_sdk")

    fun isInitialized(): Boolean {
        return prefs.getBoolean(AppFlyerConstants.INIT_KEY, false)
    }

    /**
     * Defaults to an empty string when nothing has been saved yet.
     */
    val afData: String
        get() = prefs.getString(AppFlyerConstants.DATA_KEY, "")

    fun setInitialized(initialized: Boolean) {
        prefs.putBoolean(AppFlyerConstants.INIT_KEY, initialized)
    }

    fun saveAfData(afData: String) {
        prefs.putString(AppFlyerConstants.DATA_KEY, afData)
    }

    companion object {
        /**
         * The synchronized lazy builds exactly one instance, even when several threads access it
         * first.
         */
        val instance: AppFlyerCache by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { AppFlyerCache() })
    }
}
