/*
 * Defines the shared skeleton of an in-app billing provider, where each public IAP call forwards
 * to an abstract Impl method that a concrete subclass fills in. The current activity and listener
 * are shared between the public calls and the implementations, and initBilling and
 * cpVerifyPurchaseToken set them before they delegate. Results travel back through the notify
 * methods, which pass them to the listener if one is set. The companion hands out one process-wide
 * IAP, created on first use as a GooglePayProvider.
 */
package com.iap.provider

import android.app.Activity
import com.iap.provider.interfaces.IAP
import com.iap.provider.interfaces.IAPListener
import com.iap.provider.interfaces.IAPUserInfoListener
import com.iap.provider.interfaces.ProductInfo
import com.iap.provider.util.PurchaseState
import com.iap.provider.util.PurchaseType
import org.json.JSONArray

abstract class BaseIapProvider : IAP {

    protected var productId: String? = null

    /**
     * Set by initBilling and cpVerifyPurchaseToken; launchBilling passes its activity straight to
     * the impl and does not store it here.
     */
    protected var activity: Activity? = null

    /**
     * Target of every notify method; it stays null until setIAPListener or cpVerifyPurchaseToken
     * sets it, and while it is null the notify calls do nothing.
     */
    protected var listener: IAPListener? = null

    abstract fun initBillingImpl()

    abstract fun queryPurchasesImpl(purchaseType: PurchaseType)

    abstract fun launchBillingImpl(
        activity: Activity,
        productId: String,
        purchaseType: PurchaseType
    ): String

    abstract fun queryPurchaseHistoryImpl(purchaseType: PurchaseType)
    abstract fun confirmDeliveryImpl(orderId: String)
    abstract fun bindBillingUserInfoImpl(userInfo: String, listener: IAPUserInfoListener?)
    abstract fun cpVerifyPurchaseTokenImpl(
        productId: String,
        purchaseToken: String,
        purchaseType: PurchaseType
    )

    abstract fun queryBillingProductListImpl(productList: List<String>, purchaseType: PurchaseType)
    abstract fun queryUnDeliveryImpl()
    abstract fun queryWebUnDeliveryImpl()

    override fun initBilling(activity: Activity) {
        // The activity is stored first so that initBillingImpl can read it from the field.
        this.activity = activity
        initBillingImpl()
    }

    override fun queryPurchases(type: PurchaseType) {
        queryPurchasesImpl(type)
    }

    override fun launchBilling(
        activity: Activity,
        productID: String,
        type: PurchaseType
    ): String {
        return launchBillingImpl(activity, productID, type)
    }

    override fun queryPurchaseHistory(type: PurchaseType) {
        queryPurchaseHistoryImpl(type)
    }

    override fun confirmDelivery(orderId: String) {
        confirmDeliveryImpl(orderId)
    }

    override fun bindBillingUserInfo(userInfo: String, listener: IAPUserInfoListener?) {
        bindBillingUserInfoImpl(userInfo, listener)
    }

    override fun cpVerifyPurchaseToken(
        activity: Activity,
        productID: String,
        purchaseToken: String,
        type: PurchaseType,
        iapListener: IAPListener
    ) {
        // The activity and listener are replaced before the impl runs, so this verification
        // reports to iapListener, which also stays the listener for later calls.
        this.activity = activity
        setIAPListener(iapListener)
        cpVerifyPurchaseTokenImpl(productID, purchaseToken, type)
    }

    override fun queryBillingProductList(productList: List<String>, type: PurchaseType) {
        queryBillingProductListImpl(productList, type)
    }

    override fun queryUnDelivery() {
        queryUnDeliveryImpl()
    }

    override fun queryWebUnDelivery() {
        queryWebUnDeliveryImpl()
    }

    override fun setIAPListener(iapListener: IAPListener?) {
        this.listener = iapListener
    }

    protected open fun notifyBillingProductList(purchaseType: PurchaseType, jsonArray: JSONArray) {
        listener?.billingProductList(purchaseType, jsonArray)
    }

    protected open fun notifyWebUnConfirmList(json: JSONArray) {
        listener?.billingWebUnConfirmList(json)
    }

    /**
     * Internal rather than protected so that callback classes in this module can push state
     * changes through the provider.
     */
    internal open fun notifyBillingState(
        purchaseType: PurchaseType, purchaseState: PurchaseState,
        productInfo: ProductInfo, delivery: Boolean
    ) {
        listener?.billingState(purchaseType, purchaseState, productInfo, delivery)
    }

    protected open fun notifyBillingHistory(purchaseType: PurchaseType, json: JSONArray) {
        listener?.billingHistory(purchaseType, json)
    }

    protected open fun notifyUnConfirmList(json: JSONArray) {
        listener?.billingUnConfirmList(json)
    }

    companion object {
        private var instance: IAP? = null

        val getInstance: IAP
            get() {
                // Double-checked locking: the outer check skips the lock once the instance exists,
                // and the inner one stops two threads that both saw null from creating two
                // providers.
                if (instance == null) {
                    synchronized(BaseIapProvider::class.java) {
                        if (instance == null) {
                            instance = GooglePayProvider()
                        }
                    }
                }
                return instance!!
            }
    }
}
