/*
 * Waits for connectivity so that the deferred AppsFlyer startup can be retried. Once registered
 * for connectivity broadcasts, each broadcast that reports a usable network schedules one check
 * 1000 ms later on the main looper. pendingCheck drops further broadcasts while a check is queued.
 * The check looks at the network again: if it is still up, it calls
 * AppFlyerManager.initWithStoredConfig and unregisters, so the retry happens once. If it is down,
 * it only clears the flag and waits for the next broadcast.
 */
package com.telredex.appflyer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.telredex.utils.LogUtils

class NetworkChangeReceiver(private val context: Context) : BroadcastReceiver() {
    private val connectivityManager: ConnectivityManager
    /**
     * Read and written only on the main thread, because the broadcast is delivered there and the
     * handler posts to the main looper.
     */
    private var pendingCheck = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun register() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registers on the context given to the constructor, and unregister must use that same
        // context.
        context.registerReceiver(this, intentFilter)
    }

    fun unregister() {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action != null && intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isAvailable) {
                if (pendingCheck) {
                    return
                }
                pendingCheck = true
                // Acts on a second check after the delay, not on the broadcast itself.
                handler.postDelayed({ handleNetworkChange(this@NetworkChangeReceiver, context) }, 1000L)
            } else {
                LogUtils.d("AppFlyerApi", "network is not available")
            }
        }
    }

    companion object {
        private fun handleNetworkChange(
            networkChangeReceiver: NetworkChangeReceiver,
            context: Context?
        ) {
            val networkInfo = networkChangeReceiver.connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isAvailable) {
                LogUtils.d("AppFlyerApi", "network is available")
                AppFlyerManager.initWithStoredConfig(context!!.applicationContext)
                // Unregistering after the retry means later network changes no longer trigger
                // startup.
                networkChangeReceiver.unregister()
            } else {
                LogUtils.d("AppFlyerApi", "network is not available")
            }
            // Cleared in both branches, so a later broadcast can schedule a new check if the
            // receiver is still registered.
            networkChangeReceiver.pendingCheck = false
        }
    }
}
