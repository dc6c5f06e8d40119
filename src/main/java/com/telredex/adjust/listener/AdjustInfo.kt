/*
 * Declares read-only access to attribution fields, all as nullable strings except costAmount,
 * which is a non-null Double.
 */
package com.telredex.adjust.listener

import org.json.JSONException

interface AdjustInfo {
    @Throws(JSONException::class)
    fun trackerToken(): String?

    @Throws(JSONException::class)
    fun adid(): String?

    @Throws(JSONException::class)
    fun trackerName(): String?

    @Throws(JSONException::class)
    fun network(): String?

    @Throws(JSONException::class)
    fun campaign(): String?

    @Throws(JSONException::class)
    fun adgroup(): String?

    @Throws(JSONException::class)
    fun creative(): String?

    @Throws(JSONException::class)
    fun clickLabel(): String?

    @Throws(JSONException::class)
    fun costType(): String?

    @Throws(JSONException::class)
    fun costAmount(): Double

    @Throws(JSONException::class)
    fun costCurrency(): String?
}
