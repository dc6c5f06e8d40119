/*
 * Only organic is in the constructor, so equals, hashCode and copy ignore the other fields.
 */
package com.telredex.appflyer

data class AppFlyerDataBeans(var organic: Boolean = true) {

    var channelFrom = "unknown"

    var mediaSource = "unknown"

    var installTime = ""

    var firstLaunch = true

    var campaign = "None"

    var adGroup = ""
}
