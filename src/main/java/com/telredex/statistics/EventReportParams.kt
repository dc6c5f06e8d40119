/*
 * Reporting settings built only through Builder: public properties, the ThinkingData app id and
 * crash tracking.
 */
package com.telredex.statistics

import org.json.JSONObject

class EventReportParams private constructor(
    val publicProperty: JSONObject?,
    val thinkDataAppId: String,
    val thinkEnableCrash: Boolean
) {
    /**
     * Defaults are no public properties, an empty app id and crash tracking off.
     */
    class Builder {
        private var publicProperty: JSONObject? = null
        private var thinkDataAppId: String = ""
        private var thinkEnableCrash = false

        fun setPublicProperty(publicProperty: JSONObject?) = apply { this.publicProperty = publicProperty }

        fun setEnableThinkCrash(enable: Boolean) = apply { this.thinkEnableCrash = enable }

        /**
         * A null app id is stored as an empty string.
         */
        fun setThinkDataAppId(appId: String?) = apply { this.thinkDataAppId = appId ?: "" }

        fun build() = EventReportParams(publicProperty, thinkDataAppId, thinkEnableCrash)
    }
}
