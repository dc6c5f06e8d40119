/*
 * A fun interface, so a Kotlin lambda can receive updated AdjustInfo.
 */
package com.telredex.adjust.listener

fun interface AdjustListener {
    fun onBuyChannelUpdate(info: AdjustInfo)
}
