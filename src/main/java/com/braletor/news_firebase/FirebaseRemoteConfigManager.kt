/*
 * Reads the user type from Firebase Remote Config; fetchAndActivate only logs whether the fetch
 * succeeded.
 */
package com.braletor.news_firebase

import com.braletor.news_firebase.remoteconfig.IFirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telredex.utils.LogUtils

internal object FirebaseRemoteConfigManager : IFirebaseRemoteConfig {
    private const val USER_TYPE = "user_type"

    override fun fetchAndActivate() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { task ->
            LogUtils.i("FirebaseRemoteConfig", "fetchAndActivate success: ${task.isSuccessful}")
        }
    }

    /**
     * A missing key gives an empty string, which is reported as null.
     */
    override fun getUserType(): String? =
        FirebaseRemoteConfig.getInstance().getString(USER_TYPE).ifEmpty { null }
}
