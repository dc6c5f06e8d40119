/*
 * Fetches the device advertising ID on a background thread and passes it to a GoogleIdListener.
 * Before calling AdvertisingIdClient, it checks that the Play Store app can open a store page. If
 * it cannot, or the lookup throws or returns a null ID, the listener gets an empty string.
 */
package com.telredex.utils.google

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.gms.ads.identifier.AdvertisingIdClient

class GoogleId(private val context: Context) {

    fun getGoogleId(listener: GoogleIdListener) {
        // The listener runs on this worker thread, so a listener that updates views has to switch
        // threads itself.
        Thread {
            if (!playStoreExists()) {
                listener.result("")
                return@Thread
            }
            try {
                try {
                    // This call blocks, which is why the lookup runs on its own thread.
                    val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    val id = advertisingIdInfo.id
                    if (id != null) {
                        listener.result(id)
                    } else {
                        listener.result("")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.result("")
                }
            } catch (e: Throwable) {
            }
        }.start()
    }

    private fun playStoreExists(): Boolean {
        val intent =
            Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")
        // Pinning the package means the intent resolves only when the Play Store app is installed
        // and handles the store URL.
        intent.setPackage("com.android.vending")

        // Проверка на недоступность страницы
        return intent.resolveActivity(context.packageManager) != null
    }

}
