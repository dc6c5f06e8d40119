/*
 * Turns each stage of a store purchase into a JSON property set and sends it through
 * EventReportSdk under the event name purchase_succeeds, with order_state telling the stages
 * apart. Every report starts from buildEventJson, which looks the product up in productDetailsMap,
 * then configStore, then ProductJsonCache, and caches what it finds. If nothing is found it falls
 * back to placeholder values with price -1. Completed orders also go to AppsFlyer when
 * adjustAttribution is off, and acknowledged orders go to Adjust when it is on. Network checks run
 * on an IO thread and are reported separately as network_ping.
 */
package com.iap.provider

import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.alibaba.fastjson.JSON
import com.appsflyer.AppsFlyerLib
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.iap.provider.util.PurchaseType
import com.iap.provider.util.PurchaseUtils
import com.telredex.statistics.EventReportSdk
import com.telredex.utils.LogUtils
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONObject
import java.net.URL
import java.util.Locale

class PurchaseReporter {

    /**
     * Source of the single stored product string, and of the quantity used for website orders.
     */
    private val configStore: IapKeyStore = IapKeyStore.instance

    /**
     * Product cache keyed by productId. It is filled by putProductDetails and by buildEventJson
     * lookups, and the AppsFlyer and Adjust paths need an entry to report revenue.
     */
    private val productDetailsMap: MutableMap<String, ProductDetails2> = HashMap()

    /**
     * 上报网络状态
     * 由于是异步可能会导致ID与网络状态时间不同步
     */
    fun pingNetwork(productId: String, orderId: String, from:String) {
        // 开始ping
        val startTimeMillis = System.currentTimeMillis()

        // Called with the NetworkCheckTask result. startTimeMillis is captured before the task is
        // queued, so the reported time includes any wait for the IO thread.
        val networkConsumer = Utils.Consumer{result: Boolean ->
            // 上报
            reportNetworkPing(orderId, productId, startTimeMillis, from, result)
        }

        ThreadUtils.executeByIo(NetworkCheckTask(networkConsumer))
    }

    private fun reportNetworkPing(
        orderId: String,
        productId: String,
        startTimeMillis: Long,
        from: String,
        result: Boolean
    ) {

        val data = JSONObject().also {
            it.put("order_id", orderId)
            it.put("product_id", productId)
            // Elapsed milliseconds since pingNetwork started; for example, a start at 1000 and a
            // report at 1350 gives 350.
            it.put("take", System.currentTimeMillis() - startTimeMillis)
            it.put("network_state", result)
            it.put("ping_type", "releases-Host")
            // 来源触发
            it.put("trigger", from)
        }

        // 上报
        EventReportSdk.getEventsReported().eventsReported("network_ping", data)
    }


    /**
     * GG商品购买已成功
     * @param productId 商品ID
     */
    fun reportPurchaseSucceeded(productId: String, type: PurchaseType) {
        val properties = buildEventJson(productId, type)

        // order_state codes used in this class: 0 attempt, 1 succeeded, 2 acknowledged, 3
        // canceled, 5 test order, 6 error, 7 verify failure, 8 website, 9 completed, 10 consumed.
        properties.put("order_state", 1)

        reportGGPromotionEvent(properties)
    }

    /**
     * GG上报即将开始购买商品
     * @param productId 商品ID
     */
    fun reportPurchaseAttempt(productId: String, type: PurchaseType) {
        val properties = buildEventJson(productId, type)

        properties.put("order_state", 0)

        reportGGPromotionEvent(properties)
    }

    /**
     * 缓存 sku 信息
     */
    fun putProductDetails(productId: String, googleProductDetails: ProductDetails2) {
        productDetailsMap[productId] = googleProductDetails
    }

    /**
     * 上报商品购买失败
     * @param productId 商品ID
     * @param failedMsg 购买失败时的错误信息
     */
    fun reportPurchaseError(productId: String, type: PurchaseType, failedMsg: String, errorType: BillingError) {
        val properties = buildEventJson(productId, type)

        properties.put("order_state", 6)
        properties.put("errorMsg", failedMsg)

        // Connectivity is read at the moment this report is built.
        val connected = NetworkUtils.isConnected()
        properties.put("network_state", connected)
        properties.put("error_type", errorType.message)

        reportGGPromotionEvent(properties)
    }

    /**
     * 上报商品购买已取消
     * @param productId 商品ID
     * @param canceledMsg 取消购买时的信息
     */
    fun reportPurchaseCanceled(productId: String, type: PurchaseType, canceledMsg: String) {
        val properties = buildEventJson(productId, type)

        properties.put("order_state", 3)
        properties.put("errorMsg", canceledMsg)

        reportGGPromotionEvent(properties)
    }

    /**
     * 上报商品购买已完成
     * @param productId 商品ID
     * @param orderId 订单ID
     * @param quantity 商品数量
     * @param token 生成凭证
     */
    fun reportPurchaseCompleted(
        productId: String,
        orderId: String,
        quantity: Int,
        token: String,
        type: PurchaseType
    ) {
        val properties = buildEventJson(productId, type)

        properties.put("order_state", 9)
        properties.put("purchaseToken", token)
        properties.put("order_id", orderId)
        properties.put("quantity", quantity)

        reportGGPromotionEvent(properties)

        // With adjustAttribution off, AppsFlyer gets the completed order. With it on, Adjust is
        // fed from reportPurchaseAcknowledged instead.
        if (!PurchaseUtils.GET_INSTANCE.adjustAttribution) {
            // Runs after the internal report because reportAppsFlyerEvent removes test_device from
            // this same object. Calling it first would drop that key from the internal report.
            reportAppsFlyerEvent("purchase_succeeds", productId, properties)
        }
    }

    /**
     * 上报商品购测试订单已完成
     * @param productId 商品ID
     * @param orderId 订单ID
     * @param quantity 商品数量
     * @param token 生成凭证
     * @param environment Google环境[Sandbox, Production]
     */
    fun reportTestPurchase(
        productId: String,
        orderId: String,
        quantity: Int,
        token: String,
        type: PurchaseType,
        environment: String?
    ) {
        val properties = buildEventJson(productId, type)

        // Test orders go only to EventReportSdk, never to AppsFlyer or Adjust.
        properties.put("order_state", 5)
        properties.put("purchaseToken", token)
        properties.put("order_id", orderId)
        properties.put("quantity", quantity)
        properties.put("test_environment", environment)

        // 上报GG订单
        reportGGPromotionEvent(properties)
    }

    /**
     * 非订阅型商品消耗成功
     */
    fun reportPurchaseConsumed(
        productId: String,
        orderId: String,
        quantity: Int,
        token: String,
        type: PurchaseType
    ) {
        val properties = buildEventJson(productId, type)

        // Consumption is reported only to EventReportSdk.
        properties.put("order_state", 10)
        properties.put("purchaseToken", token)
        properties.put("order_id", orderId)
        properties.put("quantity", quantity)

        // 上报GG订单
        reportGGPromotionEvent(properties)
    }

    /**
     * 订阅型商品确认支付成功
     */
    fun reportPurchaseAcknowledged(
        productId: String,
        orderId: String,
        quantity: Int,
        token: String,
        type: PurchaseType,
        environment: String?
    ) {
        val properties = buildEventJson(productId, type)
        properties.put("order_state", 2)
        properties.put("purchaseToken", token)
        properties.put("order_id", orderId)
        properties.put("quantity", quantity)
        properties.put("test_environment", environment)
        reportGGPromotionEvent(properties)
        // Order matters: reportAdjustEvent removes test_device and test_environment from this same
        // object, so calling it first would drop them from the internal report.
        if (PurchaseUtils.GET_INSTANCE.adjustAttribution) {
            reportAdjustEvent("purchase_succeeds", productId, properties)
        }
    }

    /**
     * 上报谷歌服务端校验验证未通过
     */
    fun reportVerifyFailure(
        productId: String,
        type: PurchaseType,
        token: String,
        quantity: Int,
        orderId: String,
        validateFail: Boolean,
        failedMsg: String,
        errorType:BillingError
    ) {
        val properties = buildEventJson(productId, type)
        properties.put("order_state", 7)
        properties.put("errorMsg", failedMsg)
        properties.put("purchaseToken", token)
        properties.put("order_id", orderId)
        properties.put("quantity", quantity)
        // validateFail is passed through as given. The network is also probed asynchronously by
        // pingNetwork with trigger "verify".
        properties.put("validate_fail", validateFail)

        val connected = NetworkUtils.isConnected()
        properties.put("network_state", connected)
        properties.put("error_type", errorType.message)

        reportGGPromotionEvent(properties)

        // 网络状态
        pingNetwork(productId, orderId, "verify")
    }

    /**
     * 上报外部支付订单已完成
     * @param productId 商品ID
     * @param orderId 订单ID
     * @param payScene 支付方式
     */
    fun reportWebsitePurchase(productId: String, orderId: String, payScene: String) {
        // With a null type, an uncached product gets product_type 未知.
        val properties = buildEventJson(productId, null)
        properties.put("order_state", 8)
        properties.put("order_id", orderId)
        // Quantity comes from configStore, not from the caller.
        properties.put("quantity", configStore.getProductQuantity())

        // 上报网站订单
        if (payScene.equals("website", ignoreCase = true)) {
            properties.put("store", "PayPal")
            properties.put("pay_scene", "website")
        }

        reportGGPromotionEvent(properties)
    }

    /**
     * 上报订单相关事件
     * @param properties Purchase Pushlish 事件属性
     */
    private fun reportGGPromotionEvent(properties: JSONObject) {
        // 上报
        EventReportSdk.getEventsReported().eventsReported("purchase_succeeds", properties)
    }

    /**
     * 上报AF订单
     */
    private fun reportAppsFlyerEvent(eventName: String, productId: String, properties: JSONObject) {
        if (PurchaseUtils.GET_INSTANCE.isTestDevice) {
            LogUtils.w("IAP", "This is Test Device, not report AF event")
            return
        }

        // buildEventJson caches the product when configStore or ProductJsonCache has it.
        // Otherwise its revenue is unknown and nothing is sent.
        val product: ProductDetails2 = productDetailsMap[productId] ?: return

        // 删除测试标识
        properties.remove("test_device")
        // 商品ID
        properties.put("af_content_id", productId)
        // inapp - 应用内购买, subs - 订阅规则
        properties.put("af_content_type", product.type)
        // 货币种类 [Key]
        properties.put("af_currency", product.priceCurrencyCode)
        // 营收金额 [Key]
        properties.put(
            "af_revenue",
            product.priceAmountMicros.toDouble() / 1000000
        )

        // AppsFlyer takes a Map, so the org.json object goes through its string form into a
        // fastjson map. af_revenue is priceAmountMicros divided by 1,000,000, so 4990000 becomes
        // 4.99.
        val parameters = JSON.parseObject(
            properties.toString(),
            MutableMap::class.java,
        )
        // parseObject with MutableMap gives a raw map, so the cast to Map<String, Any> is
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        AppsFlyerLib.getInstance().logEvent(
            EssentialInfo.application.applicationContext,
            eventName,
            parameters as Map<String, Any>
        )
    }

    /**
     * 上报Adjust订单
     */
    private fun reportAdjustEvent(eventName: String, productId: String, properties: JSONObject) {
        if (PurchaseUtils.GET_INSTANCE.isTestDevice) {
            LogUtils.w("IAP", "This is Test Device, not report Adjust event")
            return
        }

        // Without a cached product no Adjust event is sent, because revenue and currency come from
        // it.
        val product: ProductDetails2 = productDetailsMap[productId] ?: return

        // 删除测试标识
        properties.remove("test_device")
        // test_environment is set by reportPurchaseAcknowledged and is kept out of the Adjust
        // parameters.
        properties.remove("test_environment")

        val event = AdjustEvent(eventName)
        // 事件自定义参数
        event.addCallbackParameter("event_customer_user_id", EssentialInfo.distinctId)

        // After the user id, every remaining property becomes a string callback parameter. Revenue
        // is then priceAmountMicros scaled by adjustRevenuePercent and divided by 1,000,000.
        properties.keys().forEach { key ->
            event.addCallbackParameter(key, properties.get(key).toString())
        }

        // 营收金额 [Key]
        event.setRevenue(
            (product.priceAmountMicros.toLong() * PurchaseUtils.GET_INSTANCE.adjustRevenuePercent) / 1000000L,
            product.priceCurrencyCode
        )

        // 提交事件
        Adjust.trackEvent(event)
    }

    /**
     * 构建事件json
     */
    private fun buildEventJson(productId: String, type: PurchaseType?): JSONObject {
        // Lookup order is the map or configStore, then ProductJsonCache, then placeholders. The
        // first two sources leave the product cached for later reports.
        return if (ensureProductCached(productId)) {
            buildCachedProductJson(productId)
        } else {

            val productJson = ProductJsonCache.getProductJson(productId)
            if (!TextUtils.isEmpty(productJson)) {
                // Parsed and cached so the next report for this productId finds it directly in
                // productDetailsMap.
                putProductDetails(productId, ProductDetails2(productJson!!))
                buildCachedProductJson(productId)
            } else {
                // A null type becomes 未知, and the product name is 未知 as well.
                val eventType = type?.toString()?.lowercase(Locale.ROOT) ?: "未知"
                buildFallbackProductJson(productId, eventType, "未知")
            }
        }
    }


    private fun ensureProductCached(productId: String): Boolean {
        // A cached entry wins even if configStore now holds different data.
        if (productDetailsMap[productId] != null) {
            return true
        }
        // 缓存不存在时，从 configStore 拉取并缓存
        val product = configStore.getProductInfo()
        // configStore holds one product string. The match is a substring test for productId within
        // it, and a hit parses that string and caches it under productId.
        if (product != null && product.contains(productId)) {
            productDetailsMap[productId] = ProductDetails2(product)
            return true
        }
        return false
    }

    private fun buildCachedProductJson(productId: String): JSONObject {
        val product = productDetailsMap[productId]
        // For example, 990000 micros is reported as product_price 0.99.
        return JSONObject().apply {
            // Callers reach this only after an entry was put for productId, so the lookup is not
            // null here.
            put("product_id", product!!.productId)
            put("product_name", product.title)
            put("product_type", product.type)
            // 将 priceAmountMicros 换算为价格（除以 1000000）
            put(
                "product_price",
                product.priceAmountMicros.toDouble() / 1000000
            )
            put("currency", product.priceCurrencyCode)
            put("test_device", PurchaseUtils.GET_INSTANCE.isTestDevice)
            put("mch_id", PurchaseUtils.GET_INSTANCE.contractNo)
            put("store", "Google Play")
            put("pay_scene", "inapp")
        }
    }

    private fun buildFallbackProductJson(productId: String, type: String, productName: String): JSONObject {
        return JSONObject().apply {
            put("product_id", productId)
            put("product_name", productName)
            put("product_type", type)
            // -1.0 and currency 未知 mark a product whose details were never found. AppsFlyer and
            // Adjust skip such products because the map has no entry for them.
            put("product_price", -1.0)
            put("currency", "未知")
            put("test_device", PurchaseUtils.GET_INSTANCE.isTestDevice)
            put("mch_id", PurchaseUtils.GET_INSTANCE.contractNo)
            put("store", "Google Play")
            put("pay_scene", "inapp")
        }
    }

    private class NetworkCheckTask(consumer: Utils.Consumer<Boolean>) : Utils.Task<Boolean>(consumer) {

        override fun doInBackground(): Boolean {
            // DNS resolution of commerceHost is tried first. The ping to dnsServer runs only when
            // that fails, and success of either reports true.
            return NetworkUtils.isAvailableByDns(commerceHost) || NetworkUtils.isAvailableByPing(dnsServer)
        }
    }

    companion object {
        private const val dnsServer = "8.8.8.8"
        /**
         * Computed once, when the companion is initialized, from the host part of the URL.
         */
        val commerceHost: String = URL("https://api.store-backend.example").host
    }
}
