/*
 * Declares the billing entry points: set-up, listener registration, product and purchase queries,
 * launching a purchase, delivery confirmation and token verification. Only launchBilling returns a
 * value, a String. cpVerifyPurchaseToken takes an IAPListener as an argument.
 */
package com.iap.provider.interfaces

import android.app.Activity
import com.iap.provider.util.PurchaseType

interface IAP {

    fun initBilling(activity: Activity)

    fun bindBillingUserInfo(userInfo: String, listener: IAPUserInfoListener?)

    fun setIAPListener(listener: IAPListener?)

    fun queryBillingProductList(productList: List<String>, purchaseType: PurchaseType)

    fun launchBilling(
        activity: Activity,
        productId: String,
        purchaseType: PurchaseType
    ): String


    fun queryUnDelivery()

    fun queryWebUnDelivery()

    fun queryPurchases(purchaseType: PurchaseType)

    fun queryPurchaseHistory(purchaseType: PurchaseType)

    fun confirmDelivery(orderId: String)

    fun cpVerifyPurchaseToken(
        activity: Activity,
        productId: String,
        token: String,
        purchaseType: PurchaseType,
        listener: IAPListener
    )

}
