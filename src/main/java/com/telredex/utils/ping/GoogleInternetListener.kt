/*
 * Callback that receives the boolean outcome of an internet ping.
 */
package com.telredex.utils.ping

interface GoogleInternetListener {
    fun pingResult(result: Boolean)
}
