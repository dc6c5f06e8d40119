/*
 * After a failed network request, reports the stored purchase as a test purchase through the
 * provider's reporter when shouldReport is set and otherwise does nothing; the response is not
 * read.
 */
package com.iap.provider

import com.iap.provider.util.PurchaseType
import com.telredex.network.NetRequest
import org.json.JSONObject

class PurchaseFailureCallback(
    private val shouldReport: Boolean,
    private val provider: GooglePayProvider,
    private val purchase: PurchaseRecord,
    private val purchaseType: PurchaseType
) : NetRequest.NetRequestFailure {
    override fun onFailure(response: JSONObject?) {
        if (shouldReport) {
            // productId, orderId and token are read with !!, so a record missing any of them
            // throws here.
            provider.purchaseReporter.reportTestPurchase(
                purchase.productId!!,
                purchase.orderId!!,
                purchase.quantity,
                purchase.token!!,
                purchaseType,
                purchase.environment
            )
        }
    }
}
