package com.iap.provider

import com.telredex.utils.sdkinfo.EssentialInfo

sealed class BillingError(val code: Int, private val messageResId: Int) {
    /**
     * Looked up on every read, so EssentialInfo.application must be set before message is used.
     */
    val message: String
        get() = EssentialInfo.application.getString(messageResId)

    class UnknownError : BillingError(999, R.string.GP_Error_Event_999)

    class Error1 : BillingError(1, R.string.GP_Error_Event_1)

    class Error2 : BillingError(2, R.string.GP_Error_Event_2)

    class Error3 : BillingError(3, R.string.GP_Error_Event_3)

    class Error4 : BillingError(4, R.string.GP_Error_Event_4)

    class Error5 : BillingError(5, R.string.GP_Error_Event_5)

    class Error6 : BillingError(6, R.string.GP_Error_Event_6)

    class Error7 : BillingError(7, R.string.GP_Error_Event_7)
}
