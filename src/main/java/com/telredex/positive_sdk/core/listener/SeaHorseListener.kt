package com.telredex.positive_sdk.core.listener

import com.telredex.adjust.listener.AdjustListener
import com.telredex.appflyer.BuyChannelUpdateListener
import com.telredex.positive_sdk.module.login.seahorse.listener.SeaHorseUser

/**
 * The SDK's callbacks to the app: the login result and the buy channel (AppsFlyer or Adjust).
 */
interface SeaHorseListener : BuyChannelUpdateListener, AdjustListener {
    fun seaHorseLoginResult(success: Boolean, user: SeaHorseUser)
}
