/*
 * Persists billing data in one preferences file: a list of confirmed order IDs, a product-info
 * JSON string, billing user info and a product quantity. The shared instance is created lazily
 * under a lock. Each save writes straight to the preferences, so a later read returns what the
 * last save stored.
 */
package com.iap.provider

import com.telredex.utils.SharePreferencesApi
import com.telredex.utils.sdkinfo.EssentialInfo

class IapKeyStore {
    companion object {
        val instance: IapKeyStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IapKeyStore()
        }

        const val PRODUCT_QUANTITY_KEY = "key_iap_product_quantity"
        const val USER_INFO_KEY = "key_iap_billing_user_info"
        const val PRODUCT_INFO_KEY = "key_iap_product_info"
        const val CONFIRM_KEY = "key_iap_confirm"
    }

    private val prefs =
        SharePreferencesApi(EssentialInfo.application.applicationContext, "Iap_Key_Data")

    // Confirmed order IDs are stored as a single "|"-separated string.
    fun addConfirmOrder(orderId: String) {
        // Reads the list, appends to it and rewrites the whole string, skipping duplicates: stored
        // "a|b" plus "c" becomes "a|b|c", while adding "b" leaves it unchanged.
        val data = getConfirmOrders()
        if (data.contains(orderId)) {
            return
        }
        data.add(orderId)
        val size = data.size
        var index = 0
        val sb = StringBuilder()
        data.forEach {
            sb.append(it)
            if (index != size - 1) {
                sb.append("|")
            }
            index++
        }
        prefs.putString(CONFIRM_KEY, sb.toString())
    }

    fun removeConfirmOrder(orderId: String) {
        val data = getConfirmOrders()
        // An ID that is absent leaves the list unchanged, but the string is still rewritten;
        // removing the last ID stores an empty string.
        if (data.contains(orderId)) {
            data.remove(orderId)
        }
        var index = 0
        val sb = StringBuilder()
        val dataSize = data.size
        data.forEach {
            sb.append(it)
            if (index != dataSize - 1) {
                sb.append("|")
            }
            index++
        }
        prefs.putString(CONFIRM_KEY, sb.toString())
    }

    fun getConfirmOrders(): ArrayList<String> {
        val data = ArrayList<String>()
        val ids = prefs.getString(CONFIRM_KEY, "")
        // Empty input must be handled here, since splitting "" would give a list holding one empty
        // ID.
        if (ids.isNullOrEmpty()) {
            return data
        }
        val split = ids.split(Regex("\\|"))
        data.addAll(split)
        return data
    }

    fun clearConfirmOrders() {
        prefs.putString(CONFIRM_KEY, "")
    }

    fun saveProductInfo(jsonInfo: String) {
        prefs.putString(PRODUCT_INFO_KEY, jsonInfo)
    }

    fun getProductInfo(): String? {
        // A saved empty string is reported as null, the same as no saved value.
        val string = prefs.getString(PRODUCT_INFO_KEY, "")
        if (!string.isNullOrEmpty()) {
            return string
        }
        return null
    }

    fun saveBillingUserInfo(userInfo: String) {
        prefs.putString(USER_INFO_KEY, userInfo)
    }

    fun getBillingUserInfo(): String {
        return prefs.getString(USER_INFO_KEY, "")
    }

    fun saveProductQuantity(productQuantity: Int) {
        prefs.putInt(PRODUCT_QUANTITY_KEY, productQuantity)
    }

    fun getProductQuantity(): Int {
        // Defaults to 1 when no quantity has been saved.
        return prefs.getInt(PRODUCT_QUANTITY_KEY, 1)
    }
}
