package com.braletor.news_firebase.remoteconfig

/**
 * Firebase Remote Config as the SDK uses it.
 */
interface IFirebaseRemoteConfig {
    /** Fetches the remote values and activates them. */
    fun fetchAndActivate()

    /** The user type the remote config assigns, null when it has none. */
    fun getUserType(): String?
}
