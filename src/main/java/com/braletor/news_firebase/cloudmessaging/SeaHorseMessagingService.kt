/*
 * Receives Firebase Cloud Messaging callbacks and only logs them under one tag: deleted-message
 * notices, the sender, data and notification body of each incoming message, and each new
 * registration token. Nothing is stored, forwarded or shown to the user.
 */
package com.braletor.news_firebase.cloudmessaging

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.telredex.utils.LogUtils

class SeaHorseMessagingService:FirebaseMessagingService() {
    companion object{
        const val TAG = "Firebase Cloud Message"
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        LogUtils.i(TAG, "onDeletedMessages")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Log data to Android Monitor for debugging
        LogUtils.d(TAG, "From: " + remoteMessage.from)
        // The data map is logged only when it holds entries, while the sender line is logged for
        // every message.
        if (remoteMessage.data.isNotEmpty()) {
            LogUtils.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            LogUtils.d(TAG, "Message Notification Body: ${it.body}")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtils.i(TAG, "Fetching FCM registration token success. token = $token")
    }
}
