package com.iap.provider

import com.telredex.utils.SharePreferencesApi
import com.telredex.utils.sdkinfo.EssentialInfo

/**
 * Product JSON by product id, as the last product query returned it. Kept in preferences, so
 * purchase events still carry the product's price after a restart.
 */
object ProductJsonCache {
    private val prefs by lazy {
        SharePreferencesApi(EssentialInfo.application.applicationContext, "Iap_Product_Json")
    }

    fun putJson(productId: String, json: String) {
        prefs.putString(productId, json)
    }

    /** Null when no query has returned this product. */
    fun getProductJson(productId: String): String? = prefs.getString(productId, "").ifEmpty { null }
}
