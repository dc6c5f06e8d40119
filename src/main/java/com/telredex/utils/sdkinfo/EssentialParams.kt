/*
 * Carries the configuration passed to EssentialInfo.initInfo as immutable values. It can be built
 * with the fluent Builder or with the companion build block. Unset strings stay null,
 * sdkVersionCode is 0, debug is false and netMode is 1.
 */
package com.telredex.utils.sdkinfo

class EssentialParams(
    val debug: Boolean,
    val netMode: Int,
    val prdId: String?,
    val channel: String?,
    val sdkVersionName: String?,
    val sdkVersionCode: Int,
    val customHost: String?,
    val httpDns: String?
) {


    class Builder {
        var debug = false
        /**
         * Defaults to 1, so the test-mode toast in initInfo appears only when netMode is set to 0
         * or debug is enabled.
         */
        var netMode = 1
        var prdId: String? = null
        var channel: String? = null
        var sdkVersionName: String? = null
        var sdkVersionCode : Int = 0
        var customHost: String? = null
        var httpDns: String? = null

        fun netMode( value: Int ): Builder{
            netMode = value
            return this
        }

        fun prdId(value: String?): Builder {
            prdId = value
            return this
        }

        fun channel(value: String?): Builder {
            channel = value
            return this
        }

        fun sdkVersionName(value: String?): Builder {
            sdkVersionName = value
            return this
        }

        fun sdkVersionCode(value: Int): Builder {
            sdkVersionCode = value
            return this
        }

        fun customHost(value: String?): Builder {
            customHost = value
            return this
        }

        fun httpDns(value: String?): Builder {
            httpDns = value
            return this
        }

        /** 是否启用调试模式  */
        fun debug(value: Boolean): Builder {
            debug = value
            return this
        }

        fun build(): EssentialParams {
            return EssentialParams(
                debug, netMode, prdId, channel,
                sdkVersionName, sdkVersionCode, customHost, httpDns
            )
        }

    }

    companion object{
        /**
         * Lets callers write EssentialParams.build { prdId = "x"; debug = true }. The block sets
         * Builder fields directly, and build() then copies them into a new instance.
         */
        fun build( block : Builder.()-> Unit ): EssentialParams {
            val builder = Builder()
            builder.block()
            return builder.build()
        }
    }
}
