package com.iap.provider.util

/**
 * 订单类型分为:应用内商品,订阅商品
 *
 */
enum class PurchaseType {

    // 应用内产品
    INAPP,

    // 订阅产品
    SUBS

}
