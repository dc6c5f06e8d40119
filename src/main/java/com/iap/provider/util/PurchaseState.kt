package com.iap.provider.util

/**
 * 订单支付状态
 *
 */
enum class PurchaseState {

    // 已支付
    PURCHASED,

    // 取消支付
    CANCELED,

    // 已拥有
    OWNED,

    // 空
    EMPTY,

    // 支付错误
    ERROR,

    /**
     * Ordinals follow declaration order, so reordering constants changes them.
     */
    BILLED,

    // 已校验成功的订单
    VERIFIED,

    // 支付处理中
    PENDING

}
