/*
 * Wraps one Adjust attribution, held as a JSON object, behind the AdjustInfo interface and reads
 * each field by key on every call.
 */
package com.telredex.adjust

import com.telredex.adjust.listener.AdjustInfo

import org.json.JSONObject

class AdjustAttributionData(val adjustinfo:JSONObject):AdjustInfo {
    override fun adgroup(): String? {
        // org.json getString throws JSONException when the key is absent, so a missing field
        // surfaces as an exception, not as null, even though the return types are nullable; every
        // String getter here follows this rule.
        return adjustinfo.getString("adgroup")
    }

    override fun adid(): String? {
        return adjustinfo.getString("adid")
    }

    override fun campaign(): String? {
        return adjustinfo.getString("campaign")
    }

    override fun clickLabel(): String? {
        return adjustinfo.getString("clickLabel")
    }

    override fun costAmount(): Double {
        // getDouble also throws when the value is missing or is not a number; AdjustApi writes 0
        // in place of NaN before this object is built.
        return adjustinfo.getDouble("costAmount")
    }

    override fun costCurrency(): String? {
        return adjustinfo.getString("costCurrency")
    }

    override fun costType(): String? {
        return adjustinfo.getString("costType")
    }

    override fun creative(): String? {
        return adjustinfo.getString("creative")
    }

    override fun network(): String? {
        return adjustinfo.getString("network")
    }

    override fun trackerName(): String? {
        return adjustinfo.getString("trackerName")
    }

    override fun trackerToken(): String? {
        return adjustinfo.getString("trackerToken")
    }

    override fun toString(): String {
        return adjustinfo.toString()
    }

}
