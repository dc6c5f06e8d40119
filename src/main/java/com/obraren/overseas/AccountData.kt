/*
 * Wraps an account response string, parsed once into an org.json object when the instance is
 * built. Each getter re-reads either the "accountDto" or the "configDto" sub-object on every call,
 * so nothing is cached beyond the parsed root. A missing accountDto yields null for string fields,
 * 0 for numbers and false for flags. A missing configDto makes the config-based getters return
 * null or false.
 */
package com.obraren.overseas

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature

import org.json.JSONObject

/**
 * 账户信息
 */
class AccountData(jsonStr: String) {

    private val rawData = jsonStr

    /**
     * Parsing happens in the constructor, so a string that is not a JSON object makes construction
     * throw JSONException.
     */
    private val json = JSONObject(jsonStr)

    /**
     * Returns an empty object instead of null so every account getter can chain an opt call and
     * fall back to its default. getJSONObject still throws if the key holds a non-object value.
     */
    private fun accountDto(): JSONObject {
        if (json.has("accountDto")) {
            return json.getJSONObject("accountDto")
        }
        return JSONObject()
    }

    /**
     * Unlike accountDto, this returns null, so each config getter must check before reading.
     */
    private fun configDto(): JSONObject? {
        if (json.has("configDto")) {
            return json.getJSONObject("configDto")
        }
        return null
    }

    fun getChannel(): String? {
        return this.accountDto().optString("channel", null)
    }

    fun getContractNo(): String {
        // Read from the root object, not from accountDto; yields an empty string when the key is
        // absent.
        return if (json.has("contractNo")) json.optString("contractNo") else ""
    }

    fun getCountryCode(): String? {
        return this.accountDto().optString("countryCode", null)
    }

    fun getCreateTime(): String? {
        return this.accountDto().optString("ctime", null)
    }

    fun getCurrency(): String? {
        return this.accountDto().optString("currency", null)
    }

    fun getCurrentTimeStamp(): Long {
        // Falls back to 0 when the key is missing or not convertible to a number.
        return this.accountDto().optLong("currentTimeStamp", 0)
    }

    fun getDeepOptimize(): String? {
        return this.accountDto().optString("deepOptimize", null)
    }

    fun getDeviceId(): String? {
        return this.accountDto().optString("deviceId", null)
    }

    fun getDigitalUnionId(): String? {
        return this.accountDto().optString("digitalUnionId", null)
    }

    fun getEmail(): String? {
        return this.accountDto().optString("email", null)
    }

    fun getExtendPlatform(): String? {
        return this.accountDto().optString("extendPlatform", null)
    }

    fun getGameScenesMap(): Map<String, Int>? {
        val configDto = configDto()
        if (configDto === null) return null

        // Throws JSONException if configDto exists without a gameScenesMap object. The sub-object
        // is reserialized and parsed again with fastjson, and the Int value type is not checked at
        // runtime because of generic erasure.
        return JSON.parseObject<Map<String, Int>>(configDto.getJSONObject("gameScenesMap").toString(), Map::class.java, *arrayOf<Feature>())
    }

    fun getId(): Long {
        return this.accountDto().optLong("id", 0)
    }

    fun getInviteCode(): String? {
        return this.accountDto().optString("inviteCode", null)
    }

    fun getPlatform(): String? {
        return this.accountDto().optString("platform", null)
    }

    fun getPrdId(): String? {
        return this.accountDto().optString("prdId", null)
    }

    fun getSymbol(): String? {
        return this.accountDto().optString("symbol", null)
    }

    fun getTimezone(): String? {
        return this.accountDto().optString("timezone", null)
    }

    fun getUserId(): Long {
        return this.accountDto().optLong("userId", 0)
    }

    fun getWinningIdea(): String? {
        return this.accountDto().optString("winningIdea", null)
    }

    fun isMstatus(): Boolean {
        val configDto = configDto()
        if (configDto === null) return false

        // False both when the flag is absent and when it is false.
        return configDto.optBoolean("mstatus", false)
    }

    fun isNewUser(): Boolean {
        return this.accountDto().optBoolean("newUser", false)
    }

    fun isWithdrawStatus(): Boolean {
        val configDto = configDto()
        if (configDto === null) return false

        return configDto.optBoolean("withdrawStatus", false)
    }
}
