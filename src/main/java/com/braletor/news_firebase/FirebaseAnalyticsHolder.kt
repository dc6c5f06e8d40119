/*
 * Forwards the SDK's analytics calls to Firebase Analytics for the application that FirebaseHelper
 * holds, turning JSON parameters into Bundles by value type.
 */
package com.braletor.news_firebase

import android.os.Bundle
import com.braletor.news_firebase.analytics.IFirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

/**
 * Holds the SDK's IFirebaseAnalytics, which reports to Firebase Analytics.
 */
internal object FirebaseAnalyticsHolder : IFirebaseAnalytics {
    val firebaseAnalytics: IFirebaseAnalytics
        get() = this

    /**
     * Looked up again on every access, so each call depends on FirebaseHelper already holding the
     * application.
     */
    private val analytics: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(FirebaseHelper.getInstance().application)

    override fun initFirebaseAnalytics() {
        // Reading the property is the whole initialisation: it makes Firebase create its instance
        // before the first event.
        analytics
    }

    override fun eventsReported(eventName: String?, jsonObject: JSONObject?) {
        // Events without a name are dropped.
        if (eventName.isNullOrEmpty()) return
        analytics.logEvent(eventName, toBundle(jsonObject))
    }

    override fun setDefaultEventParameters(jsonObject: JSONObject?) {
        analytics.setDefaultEventParameters(toBundle(jsonObject))
    }

    override fun setUserProperty(jsonObject: JSONObject?) {
        // Each key becomes a user property with its value as a string; a null object sets nothing.
        jsonObject?.keys()?.forEach { analytics.setUserProperty(it, jsonObject.optString(it)) }
    }

    override fun isFirebaseAnalyticsEnabled(): Boolean = FirebaseHelper.getInstance().isFirebaseAnalyticsEnabled()

    private fun toBundle(jsonObject: JSONObject?): Bundle {
        val bundle = Bundle()
        // Int and Long become longs, other numbers doubles, anything else a string:
        // {"n":3,"p":1.5,"ok":true} gives n=3L, p=1.5, ok="true"; a null object gives an empty
        // Bundle.
        jsonObject?.keys()?.forEach { key ->
            when (val value = jsonObject.opt(key)) {
                is Int -> bundle.putLong(key, value.toLong())
                is Long -> bundle.putLong(key, value)
                is Number -> bundle.putDouble(key, value.toDouble())
                is Boolean -> bundle.putString(key, value.toString())
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }
}
