package com.iap.provider.interfaces

import org.json.JSONException

/**
 * Read side of a purchase record, implemented by BillingProductInfo.
 */
interface ProductInfo {

    fun getProductId(): String?

    fun getOrderId(): String?

    fun getBillingChannel(): String?

    fun getPurchaseToken(): String?

    fun getProductType(): String?

    fun getPurchaseId(): String?

    fun isAutoRenewing(): Boolean

    fun getQuantity(): Int

    fun getPurchaseTime(): Long

    /**
     * May throw JSONException when the product JSON cannot be built.
     */
    fun getJsonString(): String

    fun getMsg(): String?
}
