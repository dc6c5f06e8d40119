package com.telredex.positive_sdk.core.listener

import com.telredex.adjust.listener.AdjustInfo
import com.telredex.appflyer.AppFlyerDataBeans
import com.telredex.positive_sdk.module.login.seahorse.listener.SeaHorseUser

/**
 * A SeaHorseListener that ignores every callback; subclasses override the ones they need.
 */
open class SeaHorseListenerImp : SeaHorseListener {
    override fun seaHorseLoginResult(success: Boolean, user: SeaHorseUser) {}

    override fun onBuyChannelUpdate(beans: AppFlyerDataBeans) {}

    override fun onBuyChannelUpdate(info: AdjustInfo) {}
}
