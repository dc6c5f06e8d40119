/*
 * Mutable holder for one ad impression's revenue details; as a data class, its generated equals,
 * hashCode, toString and copy only consider adPlacementId, the sole constructor property.
 */
package com.ad.provider.core

data class AdImpressionData(
    var adPlacementId: String = ""
) {
    /**
     * 广告收益
     */
    var adRevenue: Double = 0.0

    /**
     * 用户id
     */
    var userId: String = ""

    /**
     * 广告请求发起的国家
     */
    var countryCode: String = ""

    /**
     * 广告源格式
     */
    var adTypeName: String = ""

    /**
     * 广告源名称
     */
    var adSourceName: String = ""

    /**
     * 广告源ID
     */
    var adSourceId: String = ""


    /**
     * 价格精度类型
     */
    var adPrecision: String = ""

}
