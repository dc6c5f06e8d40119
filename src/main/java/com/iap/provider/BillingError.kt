/*
 * Maps billing failures to a numeric code and a string resource for the message: BillingError has
 * Error1 to Error7 plus UnknownError, and PurchaseError gives the same codes and strings
 * descriptive names.
 */
package com.iap.provider

import com.telredex.utils.sdkinfo.EssentialInfo

sealed class BillingError(val code: Int, private val messageResId: Int) {
    /**
     * Looked up from the application resources on every read, so the application in EssentialInfo
     * must be set before message is used.
     */
    val message: String
        get() = EssentialInfo.application.getString(messageResId)

    /**
     * Code 999 lies outside the 1 to 7 range used by every other error.
     */
    class UnknownError : BillingError(999, R.string.GP_Error_Event_999)

    class Error1 : BillingError(1, R.string.GP_Error_Event_1)

    class Error2 : BillingError(2, R.string.GP_Error_Event_2)

    class Error3 : BillingError(3, R.string.GP_Error_Event_3)

    class Error4 : BillingError(4, R.string.GP_Error_Event_4)

    class Error5 : BillingError(5, R.string.GP_Error_Event_5)

    class Error6 : BillingError(6, R.string.GP_Error_Event_6)

    class Error7 : BillingError(7, R.string.GP_Error_Event_7)
}

/** The failure reasons the provider reports, as error types 1-7 in the order of the labels. */
sealed class PurchaseError(code: Int, messageResId: Int) : BillingError(code, messageResId) {
    /**
     * Each subtype reuses the code and string of the matching BillingError, so BillingFailed and
     * Error1 report the same values but are different classes.
     */
    class BillingFailed : PurchaseError(1, R.string.GP_Error_Event_1)
    class NetworkUnavailable : PurchaseError(2, R.string.GP_Error_Event_2)
    class LaunchFailed : PurchaseError(3, R.string.GP_Error_Event_3)
    class ProductNotFound : PurchaseError(4, R.string.GP_Error_Event_4)
    class OrderNotExist : PurchaseError(5, R.string.GP_Error_Event_5)
    class VerifyFailed : PurchaseError(6, R.string.GP_Error_Event_6)
    class ConsumeFailed : PurchaseError(7, R.string.GP_Error_Event_7)
}
