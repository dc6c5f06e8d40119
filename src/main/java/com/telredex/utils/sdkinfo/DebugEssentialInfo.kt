/*
 * Stores debug-only override values for prdId and androidId in a preferences file named
 * DebugEssentialInfo. Each property read or write goes directly to that store, and a missing value
 * reads as an empty string.
 */
package com.telredex.utils.sdkinfo

import android.content.Context
import com.telredex.utils.SharePreferencesApi

/**
 * description ：记录本次运行后输入的内容
 */
object DebugEssentialInfo {
    private val sharePreferencesApi: SharePreferencesApi

    /**
     * Runs on first access and needs EssentialInfo.initInfo to have run first; otherwise
     * getApplication throws.
     */
    init {
        val applicationContext = EssentialInfo.getApplication().applicationContext
        sharePreferencesApi = SharePreferencesApi(
            applicationContext,
            "DebugEssentialInfo")
    }

    var prdId: String
        get() = sharePreferencesApi.getString("prdId", "")
        set(prdId) { sharePreferencesApi.putString("prdId", prdId) }


    var androidId: String
        get() = sharePreferencesApi.getString("androidId", "")
        set(androidId) { sharePreferencesApi.putString("androidId", androidId) }
}
