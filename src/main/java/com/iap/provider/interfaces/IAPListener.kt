/*
 * Callbacks for billing events. billingState reports the purchase type, the state, an optional
 * ProductInfo and a success flag. The other four pass the history, the product list and the
 * unconfirmed lists as JSONArrays that may be null.
 */
package com.iap.provider.interfaces

import com.iap.provider.util.PurchaseState
import com.iap.provider.util.PurchaseType
import org.json.JSONArray

interface IAPListener {

    fun billingState(
        purchaseType: PurchaseType,
        purchaseState: PurchaseState,
        productInfo: ProductInfo?,
        success: Boolean
    )

    fun billingHistory(
        purchaseType: PurchaseType, jsonArray: JSONArray?
    )

    fun billingProductList(
        purchaseType: PurchaseType, jsonArray: JSONArray?
    )

    fun billingUnConfirmList(jsonArray: JSONArray?)

    fun billingWebUnConfirmList(jsonArray: JSONArray?)

}
