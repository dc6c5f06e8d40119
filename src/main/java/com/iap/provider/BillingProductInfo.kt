/*
 * Mutable holder for one purchase's data, filled through its setters and read back through the
 * ProductInfo getters. getJsonString turns the fields into a JSON string. It leaves out the
 * purchase time, order id and token when they hold no value, and it never includes the message
 * text.
 */
package com.iap.provider

import android.text.TextUtils
import com.iap.provider.interfaces.ProductInfo
import org.json.JSONException
import org.json.JSONObject

class BillingProductInfo: ProductInfo{

    /**
     * Stays null until setBillingChannel runs, and getBillingChannel then reports the text "null"
     * instead of a null value.
     */
    private var billingChannel: String? = null
    /**
     * Starts as an empty string, unlike the other string fields, so getPurchaseId returns ""
     * rather than null before it is set.
     */
    private var purchaseId: String? = ""
    private var productId: String? = null
    private var orderId: String? = null
    private var purchaseToken: String? = null
    private var isAutoRenewing: Boolean = false
    /**
     * Defaults to 1, so an unset quantity is written as 1.
     */
    private var quantity = 1
    private var purchaseTime: Long = 0
    private var productType: String? = null
    private var msg: String? = null
    fun setMsg(msg: String) {
        this.msg = msg
    }

    fun setProductType(productType: String) {
        this.productType = productType
    }

    override fun getBillingChannel(): String? {
        // Kotlin's toString on a null String? gives the four-character text "null", so this never
        // returns null despite the nullable return type.
        return this.billingChannel.toString()
    }

    @Throws(JSONException::class)
    override fun getJsonString(): String {
        val json = JSONObject()
        json.put("productID", getProductId())
        json.put("billingChannel", getBillingChannel())
        json.put("isAutoRenewing", isAutoRenewing)
        json.put("quantity", getQuantity())
        json.put("purchaseId", getPurchaseId())
        // JSONObject.put removes the key when the value is null, so an unset product type leaves
        // productType out of the output.
        json.put("productType", getProductType())
        // Zero, the default, counts as unset: a purchase time of 0 is left out, while 1700 would
        // be written.
        if (getPurchaseTime() > 0) {
            json.put("purchaseTime", getPurchaseTime())
        }
        // TextUtils.isEmpty treats null and "" alike, so the order id and token appear only when
        // they hold at least one character.
        if (!TextUtils.isEmpty(getOrderId())) {
            json.put("orderId", getOrderId())
        }
        if (!TextUtils.isEmpty(getPurchaseToken())) {
            json.put("purchaseToken", getPurchaseToken())
        }
        return json.toString()
    }

    override fun getMsg(): String? {
        return this.msg
    }

    override fun getOrderId(): String? {
        return this.orderId
    }

    override fun getProductId(): String? {
        // Like getBillingChannel, this yields the text "null" when the id was never set.
        return this.productId.toString()
    }

    override fun getProductType(): String? {
        return this.productType
    }

    override fun getPurchaseId(): String? {
        return this.purchaseId
    }

    override fun getPurchaseTime(): Long {
        return this.purchaseTime
    }

    override fun getPurchaseToken(): String? {
        return this.purchaseToken
    }

    override fun getQuantity(): Int {
        return this.quantity
    }

    override fun isAutoRenewing(): Boolean {
        return this.isAutoRenewing
    }

    fun setBillingChannel(billingChannel: String) {
        this.billingChannel = billingChannel
    }

    fun setPurchaseId(purchaseId: String) {
        this.purchaseId = purchaseId
    }

    fun setProductId(productId: String) {
        this.productId = productId
    }

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }

    fun setPurchaseToken(purchaseToken: String) {
        this.purchaseToken = purchaseToken
    }

    fun setAutoRenewing(autoRenewing: Boolean) {
        isAutoRenewing = autoRenewing
    }

    fun setQuantity(quantity: Int) {
        this.quantity = quantity
    }

    fun setPurchaseTime(purchaseTime: Long) {
        this.purchaseTime = purchaseTime
    }
}
