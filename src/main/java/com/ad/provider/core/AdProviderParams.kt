/*
 * Immutable start-up settings for the ad SDK: source type, qf and TopOn ids, TopOn key, debug flag
 * and an app key. A mutable Builder collects values and build copies them into the constructor.
 * factory creates a Builder, runs the caller's lambda on it and builds, so any field not set stays
 * null and debug stays false.
 */
package com.ad.provider.core

class AdProviderParams(
    val adSourceType: AdSourceType?,
    val qfAppId: String?,
    val topOnAppId: String?,
    val topOnAppKey: String?,
    val isDebug: Boolean,
    val appKey: String?
) {
    class Builder {
        private var adSourceType: AdSourceType? = null
        private var qfAppId: String? = null
        private var topOnAppId: String? = null
        private var topOnAppKey: String? = null
        /**
         * Defaults to false and becomes isDebug in build.
         */
        private var debug = false
        private var appKey: String? = null

        fun setAdSourceType(adSourceType: AdSourceType?): Builder {
            this.adSourceType = adSourceType
            return this
        }

        fun setQfAppId(qfAppId: String?): Builder {
            this.qfAppId = qfAppId
            return this
        }

        fun setTopOnAppId(topOnAppId: String?): Builder {
            this.topOnAppId = topOnAppId
            return this
        }

        fun setTopOnAppKey(topOnAppKey: String?): Builder {
            this.topOnAppKey = topOnAppKey
            return this
        }

        fun setDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        /**
         * Despite its name, this only stores appKey.
         */
        fun setIsAppkey(appKey: String?): Builder {
            this.appKey = appKey
            return this
        }

        fun build(): AdProviderParams {
            return AdProviderParams(
                adSourceType = adSourceType,
                qfAppId = qfAppId,
                topOnAppId = topOnAppId,
                topOnAppKey = topOnAppKey,
                isDebug = debug,
                appKey = appKey
            )
        }
    }

    companion object {
        /**
         * For example, factory { setDebug(true); setQfAppId("x") } gives isDebug true, qfAppId "x"
         * and all other fields null.
         */
        fun factory(block: AdProviderParams.Builder.() -> Unit): AdProviderParams {
            val builder = AdProviderParams.Builder()
            builder.block()
            return builder.build()
        }
    }
}
