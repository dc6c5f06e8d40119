/*
 * Receives each attribution result, whether the SDK reported success or failure.
 */
package com.telredex.appflyer

interface BuyChannelUpdateListener {
    /**
     * 适配第三方购买渠道的区分
     */
    fun onBuyChannelUpdate(beans: AppFlyerDataBeans)
}
