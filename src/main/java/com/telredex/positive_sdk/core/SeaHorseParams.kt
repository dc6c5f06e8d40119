/*
 * Carries configuration values as one immutable object: debug and network mode, product and
 * channel identifiers, the attribution choice with afKey and adjustToken, event reporting and
 * ShuShu options, Firebase switches, an ad source type and TopOn keys. Values are gathered in the
 * mutable Builder, through its chained setters or by direct assignment, and build copies them into
 * a SeaHorseParams. The Dsl companion's create runs a configuration block on a fresh Builder and
 * builds it in one call.
 */
package com.telredex.positive_sdk.core

import com.ad.provider.core.AdSourceType
import com.telredex.positive_sdk.core.listener.SeaHorseListener
import com.telredex.statistics.EventType
import org.json.JSONObject

/**
 * Every property is a read-only val; the constructor defaults for netMode, attributionWay,
 * enableEventReporting and enableShuShuAutoTrackCrash equal the Builder's, so both paths give the
 * same values when these are left unset.
 */
class SeaHorseParams(
    val isDebug: Boolean,
    val netMode: Int = 1,
    val prdid: String?,
    val channel: String?,
    val appPversionCode: Int,
    val attributionWay: AttributionWay = AttributionWay.AppFlyer,
    val afKey: String?,//appflyer
    val adjustToken: String?,//adjust
    val shushuAppId: String?,
    val seaHorseListener: SeaHorseListener?,
    val adSourceType: AdSourceType?,
    val customHost: String?,
    val httpDns: String?,
    val enableEventReporting: Boolean = true,
    val enableShuShuAutoTrackCrash: Boolean = false,
    val eventType: EventType?,
    val publicProperty: JSONObject?,
    val enableFirebase:Boolean,
    val enableFirebaseAnalytics:Boolean,
    val enableFirebaseAuth:Boolean,
    val enableFirebaseRemoteConfig:Boolean,
    val topOnAppId: String?,//Top On
    val topOnAppKey: String?,//Top On
    val isAppKey: String?,//Top On
) {

    /**
     * Every field is a public var with a default; appPversionCode, customHost, httpDns and
     * publicProperty have no chained setter and are set only by assignment.
     */
    class Builder() {
        var isDebug: Boolean = false

        var netMode: Int = 1

        var prdid: String? = null

        var channel: String? = null

        var appPversionCode: Int = 0

        /**
         * build passes afKey and adjustToken through whatever attributionWay is chosen, without
         * checking either key.
         */
        var attributionWay: AttributionWay = AttributionWay.AppFlyer

        var afKey: String? = null

        var adjustToken: String? = null

        var seaHorseListener: SeaHorseListener? = null

        var customHost: String? = null

        var httpDns:String? = null

        var enableEventReporting:Boolean = true

        var enableShuShuAutoTrackCrash:Boolean = false

        var eventType:EventType? = null

        var shushuAppId:String? = null

        var publicProperty:JSONObject? = null

        var adSourceType:AdSourceType? = null

        /**
         * The four Firebase switches default to false here, while the constructor gives them no
         * default, so direct construction must pass each one.
         */
        var enableFirebase = false

        var enableFirebaseAnalytics = false

        var enableFirebaseAuth = false

        var enableFirebaseRemoteConfig = false

        var topOnAppId: String? = null

        var topOnAppKey: String? = null

        var isAppKey: String? = null

        /**
         * Each setter assigns one field and returns this Builder via apply, so calls chain; a
         * repeated call overwrites the earlier value.
         */
        fun adSourceType(adSourceType: AdSourceType?)= apply { this.adSourceType = adSourceType }

        fun adjustToken(adjustToken: String?) = apply { this.adjustToken = adjustToken }

        fun afKey(afKey: String?) = apply { this.afKey = afKey }

        fun attributionWay(way: AttributionWay) = apply { this.attributionWay = way }

        fun channel(channel: String?) = apply { this.channel = channel }

        fun enableEventReporting(boolean: Boolean) = apply { this.enableEventReporting = boolean  }

        fun enableShuShuAutoTrackCrash(boolean: Boolean) = apply { this.enableShuShuAutoTrackCrash = boolean  }

        fun eventType(type: EventType?) = apply { this.eventType = type  }

        fun netMode(mode: Int) = apply { this.netMode = mode }

        fun shushuAppId(appId: String?) = apply { this.shushuAppId = appId }

        fun isDebug(debug: Boolean) = apply { this.isDebug = debug }

        fun enableFirebase(boolean: Boolean) = apply { this.enableFirebase = boolean}

        fun enableFirebaseAnalytics(boolean: Boolean) = apply { this.enableFirebaseAnalytics = boolean}

        fun enableFirebaseAuth(boolean: Boolean) = apply { this.enableFirebaseAuth = boolean}

        fun enableFirebaseRemoteConfig(boolean: Boolean) = apply { this.enableFirebaseRemoteConfig = boolean }

        fun prdid(prdid: String?) = apply { this.prdid = prdid  }

        fun seaHorseListener(listener: SeaHorseListener?) = apply { this.seaHorseListener = listener }

        fun topOnAppId(topOnAppId: String?) = apply { this.topOnAppId = topOnAppId }

        fun topOnAppKey(topOnAppKey: String?) = apply { this.topOnAppKey = topOnAppKey }

        fun isAppKey(appKey: String?) = apply { this.isAppKey = appKey }

        fun build(): SeaHorseParams {
            // Arguments are positional, so their order must track the constructor's parameter list
            // exactly; swapping neighbouring Strings such as topOnAppId and topOnAppKey would
            // still compile.
            return SeaHorseParams(
                isDebug,
                netMode,
                prdid,
                channel,
                appPversionCode,
                attributionWay,
                afKey,
                adjustToken,
                shushuAppId,
                seaHorseListener,
                adSourceType,
                customHost,
                httpDns,
                enableEventReporting,
                enableShuShuAutoTrackCrash,
                eventType,
                publicProperty,
                enableFirebase,
                enableFirebaseAnalytics,
                enableFirebaseAuth,
                enableFirebaseRemoteConfig,
                topOnAppId,
                topOnAppKey,
                isAppKey
            )
        }
    }

    companion object Dsl {
        /**
         * For example, create { isDebug(true); appPversionCode = 3 } applies both the setter and
         * the assignment to a new Builder, then returns build's result; being inline, the block
         * needs no lambda object.
         */
        inline fun create(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

}
