/*
 * Wraps one purchase as a JSONObject and reads each field from it on every access, with defaults
 * such as -1000, -1, 0 or null for missing keys. The status flags that branch on productType judge
 * 'subs' by paymentState and 'inapp' by purchaseState, so a record with neither type reports false
 * for all three of them. For example, an 'inapp' record with purchaseState 2 is pending, not paid,
 * and still counts as known.
 */
package com.iap.provider

import org.json.JSONObject

class PurchaseRecord constructor(private val json: JSONObject) {

    /**
     * This getter never returns null: a missing key yields -1000.
     */
    val consumptionState: Int?
        get() = json.optInt("consumptionState", -1000)
    /**
     * Stored as a string and parsed, so a missing key parses "0" to 0.
     */
    val startTimeMillis: Long
        get() = json.optString("startTimeMillis", "0").toLong()
    // 付款状态
    val paymentState: Int
        get() = json.optInt("paymentState", -1)
    // 订阅订单:已处于订阅状态, 一次性产品订单:付款支付
    val isPaidOrPending: Boolean
        get() = ("subs" == productType && paymentState != 0) || ("inapp" == productType && purchaseState == 0)
    // 是否Sandbox模式
    val isSandbox: Boolean
        get() = "Sandbox" == environment
    // 凭证
    val token: String?
        get() = json.optString("token", null)
    // 地区编码
    val regionCode: String?
        get() = json.optString("regionCode", null)
    // 确认状态
    val acknowledgementState: Int
        get() = json.optInt("acknowledgementState", -1000)
    // 是否已确认 (acknowledgementState 1)
    val isAcknowledged: Boolean
        get() = acknowledgementState == 1
    // 购买ID: the obfuscatedProfileId set at launch, as buildOrderInfo reports it. Missing gives ""
    val purchaseId: String
        get() = json.optString("obfuscatedExternalProfileId")

    /**
     * A missing key gives an empty string.
     */
    val obfuscatedExternalAccountId: String
        get() = json.optString("obfuscatedExternalAccountId")
    /**
     * Defaults to 1 when the key is absent.
     */
    val quantity: Int
        get() = json.optInt("quantity", 1)
    // 状态值是否有效
    val isPaymentStateKnown: Boolean
        get() = ("subs" == productType && paymentState >= 0) || "inapp" == productType && purchaseState >= 0
    // 商品ID
    val productId: String?
        get() = json.optString("productId", null)
    // 订单ID
    val orderId: String?
        get() = json.optString("orderId", null)
    // 环境
    val environment: String?
        get() = json.optString("environment", null)
    // 购买时间
    val purchaseTimeMillis: Long
        get() = json.optLong("purchaseTimeMillis", 0)
    // 商品类型
    val productType: String?
        get() = json.optString("productType", null)
    // 订单是否待支付中
    val isPendingPayment: Boolean
        get() = ("subs" == productType && paymentState == 0) || "inapp" == productType && purchaseState == 2
    // 购买状态
    val purchaseState: Int
        get() = json.optInt("purchaseState", -1000)
}
