/*
 * Wraps one product-details JSON string. The constructor parses it at once and throws
 * JSONException if it is malformed, and each property re-reads its key on every access.
 */
package com.iap.provider

import org.json.JSONException
import org.json.JSONObject

class ProductDetails2(private val rawJson: String) {
    
    private val json = JSONObject(rawJson)
    
    /**
     * optString yields "" and optLong yields 0 for a missing key, so none of these properties
     * throws.
     */
    val price: String
        get() = json.optString("price")
    
    val description: String
        get() = json.optString("description")

    @Throws(JSONException::class)
    fun toJsonString(): String {
        // This local json shadows the parsed field, and the output carries only the seven listed
        // keys, taken from the getters.
        val json = JSONObject().apply {
            put("productId", productId)
            put("type", type)
            put("title", title)
            put("description", description)
            put("price", price)
            put("priceAmountMicros", priceAmountMicros)
            put("priceCurrencyCode", priceCurrencyCode)
        }
        return json.toString()
    }

    val type: String
        get() = json.optString("type")
    
    val productId: String
        get() = json.optString("productId")
    
    val priceCurrencyCode: String
        get() = json.optString("priceCurrencyCode")
    
    val priceAmountMicros: Long
        get() = json.optLong("priceAmountMicros")
    
    val title: String
        get() = json.optString("title")
}
