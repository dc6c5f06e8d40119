/*
 * Handles the server's answer to a purchase verification request. The data object in the response
 * is parsed into a PurchaseRecord. A paid or pending record is reported as acknowledged, announced
 * as VERIFIED, and then consumed or acknowledged through the provider. Any other record, or a
 * missing data object, ends as a reported failure, and the dialog is scheduled to close.
 */
package com.iap.provider

import com.iap.provider.util.PurchaseState
import com.iap.provider.util.PurchaseType
import com.telredex.network.NetRequest
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONObject

class PurchaseSuccessCallback(
    private val shouldReport: Boolean,
    private val provider: GooglePayProvider,
    private val productId: String,
    private val purchaseType: PurchaseType,
    private val token: String,
    private val quantity: Int,
    private val orderId: String,
    private val notifyEnabled: Boolean,
    private val purchaseToken: String
) : NetRequest.NetRequestSuccess {
    override fun onSuccess(response: JSONObject?) {
        // A null response, or one without a data object, takes the Error5 branch at the bottom.
        val dataObject = response?.optJSONObject("data")
        if (dataObject != null) {
            val result = PurchaseRecord(dataObject)
            if (result.isPaidOrPending) {
                // The record fields read with !! must be present once the order is paid or
                // pending; a null one throws here.
                provider.purchaseReporter.reportPurchaseAcknowledged(
                    result.productId!!,
                    result.orderId!!,
                    result.quantity,
                    result.token!!,
                    purchaseType,
                    result.environment
                )
                provider.notifyPurchaseState(
                    purchaseType,
                    result,
                    PurchaseState.VERIFIED,
                    "purchase verified",
                    notifyEnabled
                )

                // Runs only after the report and the notice, so listeners see VERIFIED before the
                // purchase is consumed or acknowledged.
                provider.consumeOrAcknowledge(
                    result,
                    purchaseToken,
                    true,
                    notifyEnabled
                )
            } else {
                // Failure reports and the PENDING or invalid-token notices happen only when
                // shouldReport is set; otherwise this branch only closes the dialog.
                if (shouldReport) {
                    // A pending order is reported with Error6 and the pending message, and
                    // listeners get PENDING with an error ProductInfo built for productId.
                    if (result.isPendingPayment) {
                        provider.purchaseReporter.reportVerifyFailure(
                            productId,
                            purchaseType,
                            token,
                            quantity,
                            orderId,
                            result.isAcknowledged,
                            EssentialInfo.application.getString(
                                R.string.GP_Order_Pending
                            ),
                            BillingError.Error6()
                        )
                        provider.notifyBillingState(
                            purchaseType,
                            PurchaseState.PENDING,
                            provider.buildErrorInfo(
                                productId,
                                "order pending",
                                purchaseType
                            ),
                            notifyEnabled
                        )
                    } else {
                        provider.reportInvalidToken(
                            productId,
                            purchaseType,
                            notifyEnabled,
                            BillingError.Error6()
                        )
                    }
                }
                provider.scheduleDismissDialog()
            }
        } else {
            // A missing data object is treated as a missing order (Error5) and is reported whether
            // or not shouldReport is set.
            provider.reportInvalidToken(
                productId,
                purchaseType,
                notifyEnabled,
                BillingError.Error5()
            )
            provider.scheduleDismissDialog()
        }
    }
}
