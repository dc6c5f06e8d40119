/*
 * Runs in-app purchases through the Play Billing client: it connects the client, loads product
 * details, queries owned purchases and purchase history, launches the purchase flow, and has a
 * server verify each purchase before it is consumed or acknowledged. Results leave through the
 * base provider's notify methods, and the shared LoadingDialogFragment is shown by
 * showLoadingDialog and closed by scheduleDismissDialog. initBillingImpl must run first, because
 * it creates billingClient. Product details for an id must be loaded by
 * queryBillingProductListImpl before launchBillingImpl can start a purchase for it. A query that
 * fails with SERVICE_DISCONNECTED sets a retry flag; logBillingResult then reconnects, and the
 * flags are rerun after setup succeeds or reported empty once reconnects run out.
 */
package com.iap.provider

import android.app.Activity
import android.os.Bundle
import androidx.core.app.util.EncodeUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.blankj.utilcode.util.ActivityUtils
import com.iap.provider.interfaces.IAPUserInfoListener
import com.iap.provider.util.PurchaseState
import com.iap.provider.util.PurchaseType
import com.telredex.network.NetRequest
import com.telredex.statistics.EventReportSdk
import com.telredex.utils.LogUtils
import com.telredex.utils.UtilsApi
import com.telredex.utils.ping.GoogleInternetListener
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * Registers itself as the billing client's PurchasesUpdatedListener, so the outcome of every
 * launched purchase flow arrives in onPurchasesUpdated.
 */
class GooglePayProvider : BaseIapProvider(), PurchasesUpdatedListener {
    /**
     * Created lazily from the activity's application context by initBillingImpl and the query,
     * verify and delivery methods. verifyWithServer and handleConsumeResult use it without
     * creating it, so one of those methods must have run first.
     */
    private var purchaseApiClient: PurchaseApiClient? = null

    /**
     * Set by bindBillingUserInfoImpl and told about every purchase that onPurchasesUpdated
     * receives with an OK result.
     */
    private var userInfoListener: IAPUserInfoListener? = null
    /**
     * Each of the six retry flags marks one query and product type that returned
     * SERVICE_DISCONNECTED with no data. retryPendingQueries reruns and clears a flag after a
     * successful connection, and processPendingStates clears it with an empty or error result
     * after reconnects run out.
     */
    private var purchaseRetryForInapp = false
    private var purchaseRetryForSubs = false
    private var historyRetryForInapp = false
    private var historyRetryForSubs = false

    /**
     * Built once in initBillingImpl. Any query or launch that runs before that throws, because the
     * property is still uninitialized.
     */
    private lateinit var billingClient: BillingClient
    private val tag = "IAP"
    /**
     * Stored as the cur_channel event property and written as the billing channel on every
     * BillingProductInfo this class builds.
     */
    private val channel = "IAP"

    /**
     * One dialog is shared by the purchase and verify steps. showLoadingDialog replaces it when no
     * fragment with the tag is attached, and scheduleDismissDialog closes whichever instance is
     * current.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    private var productRetryForInapp = false
    private var productRetryForSubs = false
    /**
     * Together with retryCount, this caps reconnects after a disconnect: each disconnect callback
     * retries only while retryCount is below 3. A successful setup resets the count, and
     * logBillingResult also resets it once the cap is reached.
     */
    private val maxRetryCount = 3
    private var retryCount = 0

    /**
     * Holds the last id list requested for each type, so that retryPendingQueries can repeat a
     * product query that was deferred while the service was disconnected.
     */
    private val pendingProductIds = HashMap<PurchaseType, List<String>>()
    /**
     * Maps a product id to the ProductDetails from the latest query that returned it. Entries are
     * only added or overwritten, never removed, so ids from earlier queries stay available to
     * launchBillingImpl and buildOrderInfo.
     */
    private val productDetailsMap = HashMap<String, ProductDetails>()
    internal val purchaseReporter: PurchaseReporter = PurchaseReporter()
    /**
     * Holds the purchase quantity, the bound user info, the last launched product's JSON and the
     * set of order ids whose delivery confirmation is still outstanding.
     */
    private val orderTracker: IapKeyStore = IapKeyStore.instance

    /**
     * Handles the result of a launched billing flow. An OK result walks every returned purchase:
     * pending ones are only reported, and all others are reported as billed and sent to the
     * server. Any other result has no purchase attached, so it is mapped to cancel, already-owned
     * or error for the product stored in productId.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // An OK result with a null list does nothing, and the loading dialog stays up.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases?.forEach { purchase ->
                orderTracker.saveProductQuantity(purchase.quantity)
                // Only the first product of a purchase is used. Without details queried this
                // session it counts as an in-app product.
                val productDetails = productDetailsMap[purchase.products[0]]
                // For example, details with productType "subs" give SUBS. A product whose details
                // were not queried in this session gives INAPP.
                val currentPurchaseType =
                    if (productDetails?.productType == "subs") PurchaseType.SUBS else PurchaseType.INAPP
                // This runs before the state check, so the listener hears about pending purchases
                // as well as completed ones.
                userInfoListener?.IAPBilled(
                    orderTracker.getBillingUserInfo(),
                    purchase.purchaseToken
                )
                // A pending purchase is not sent to the server here. It is verified later, either
                // by another onPurchasesUpdated call or by queryPurchasesAsync once its state is
                // PURCHASED and it is still unacknowledged.
                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    purchaseReporter.reportPurchaseConsumed(
                        purchase.products[0],
                        purchase.orderId ?: "",
                        purchase.quantity,
                        purchase.purchaseToken,
                        currentPurchaseType
                    )
                    notifyBillingState(
                        currentPurchaseType,
                        PurchaseState.PENDING,
                        buildOrderInfo(purchase, "purchase pending", currentPurchaseType),
                        false,
                    )
                    // No verification follows a pending purchase, so the dialog is closed now
                    // rather than by the verify path.
                    scheduleDismissDialog()
                } else {
                    // Every state other than PENDING takes this branch, including an unspecified
                    // state.
                    purchaseReporter.reportPurchaseCompleted(
                        purchase.products[0],
                        purchase.orderId ?: "",
                        purchase.quantity,
                        purchase.purchaseToken,
                        currentPurchaseType
                    )
                    // BILLED goes out before server verification starts, so listeners see it even
                    // when verification later fails.
                    notifyBillingState(
                        currentPurchaseType,
                        PurchaseState.BILLED,
                        buildOrderInfo(purchase, "purchased billed", currentPurchaseType),
                        false,
                    )
                    // isFromUser true marks the purchase as coming from the live purchase flow.
                    // When details are missing, productType falls back to "inapp", which matches
                    // the INAPP type chosen above.
                    verifyWithServer(
                        purchaseToken = purchase.purchaseToken,
                        productId = purchase.products[0],
                        quantity = purchase.quantity,
                        orderId = purchase.orderId ?: "",
                        productType = productDetails?.productType ?: "inapp",
                        isFromUser = true,
                        isNotify = false,
                    )
                }
            }
        } else {
            // The failure path carries no purchase, so it is attributed to the product stored
            // in productId by launchBillingImpl. That product must have loaded details.
            val failedMsg = activity!!.getString(R.string.GP_Billing_Failed)
            // Besides logging, logBillingResult starts a reconnect when the code is
            // SERVICE_DISCONNECTED.
            logBillingResult(failedMsg, billingResult)
            val productDetails = productDetailsMap[productId]
            val currentPurchaseType =
                if (productDetails!!.productType == "subs") PurchaseType.SUBS else PurchaseType.INAPP
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    // With an empty debug message and USER_CANCELED, msg reads "code = 1 ， msg =
                    // user_canceled", because getBillingMessage supplies the snake-case name.
                    val msg = String.format(
                        "code = %d ， msg = %s",
                        billingResult.responseCode,
                        billingResult.getBillingMessage(),
                    )
                    purchaseReporter.reportPurchaseCanceled(
                        productId!!,
                        currentPurchaseType,
                        msg
                    )
                    notifyBillingState(
                        currentPurchaseType,
                        PurchaseState.CANCELED,
                        buildErrorInfo(
                            productId!!,
                            msg,
                            currentPurchaseType
                        ),
                        false
                    )
                    scheduleDismissDialog()
                }

                // The product is already owned, so the owned purchases of this type are fetched
                // again. An unacknowledged purchased one is verified, others are notified as
                // OWNED, and the dialog is closed. notifyMsg is false, which keeps the query quiet
                // toward the user.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    queryPurchasesAsync(
                        currentPurchaseType,
                        isDismissDialog = true,
                        notifyMsg = false
                    )
                }

                else -> {
                    // This path covers every code other than cancel and already-owned, and uses a
                    // slightly different message format from the cancel path.
                    val msg = String.format(
                        "code=%d ,msg=%s",
                        billingResult.responseCode,
                        billingResult.getBillingMessage(),
                    )
                    purchaseReporter.reportPurchaseError(
                        productId!!,
                        currentPurchaseType,
                        msg,
                        PurchaseError.BillingFailed()
                    )
                    notifyBillingState(
                        currentPurchaseType,
                        PurchaseState.ERROR,
                        buildErrorInfo(
                            productId!!,
                            msg,
                            currentPurchaseType
                        ),
                        false
                    )
                    scheduleDismissDialog()
                }
            }
        }
    }

    // Reports empty or failed results for the queries that were deferred while the service was disconnected.
    private fun processPendingStates() {
        // Product and history queries report empty arrays, while purchase queries report ERROR
        // with "service_disconnected" and notifyMsg true.
        if (productRetryForInapp) {
            productRetryForInapp = false
            notifyBillingProductList(PurchaseType.INAPP, JSONArray())
        }
        if (productRetryForSubs) {
            productRetryForSubs = false
            notifyBillingProductList(PurchaseType.SUBS, JSONArray())
        }
        if (purchaseRetryForInapp) {
            purchaseRetryForInapp = false
            notifyBillingState(
                PurchaseType.INAPP,
                PurchaseState.ERROR,
                BillingProductInfo().also { info ->
                    info.setMsg("service_disconnected")
                },
                true,
            )
        }
        if (purchaseRetryForSubs) {
            purchaseRetryForSubs = false
            notifyBillingState(
                PurchaseType.SUBS,
                PurchaseState.ERROR,
                BillingProductInfo().also { info ->
                    info.setMsg("service_disconnected")
                },
                true,
            )
        }
        if (historyRetryForInapp) {
            historyRetryForInapp = false
            notifyBillingHistory(PurchaseType.INAPP, JSONArray())
        }
        if (historyRetryForSubs) {
            historyRetryForSubs = false
            notifyBillingHistory(PurchaseType.SUBS, JSONArray())
        }
    }

    /**
     * Sends delivery confirmation again for each stored order id. It runs on init and before every
     * launch, so a confirmation that failed earlier is retried. Null or empty ids are skipped.
     */
    private fun confirmPendingOrders() {
        orderTracker.getConfirmOrders().forEach { orderId ->
            if (!orderId.isNullOrEmpty()) confirmDeliveryImpl(orderId)
        }
    }

    // Runs again the queries that were deferred while the service was disconnected.
    private fun retryPendingQueries() {
        // A product retry flag is cleared only when an id list was stored for that type. Without
        // one, the flag stays set until processPendingStates reports an empty list.
        if (productRetryForInapp) {
            if (pendingProductIds.containsKey(PurchaseType.INAPP)) {
                productRetryForInapp = false
                pendingProductIds[PurchaseType.INAPP]?.let { queryBillingProductListImpl(it, PurchaseType.INAPP) }
            }
        }
        if (productRetryForSubs) {
            if (pendingProductIds.containsKey(PurchaseType.SUBS)) {
                productRetryForSubs = false
                pendingProductIds[PurchaseType.SUBS]?.let { queryBillingProductListImpl(it, PurchaseType.SUBS) }
            }
        }
        if (purchaseRetryForInapp) {
            purchaseRetryForInapp = false
            queryPurchasesImpl(PurchaseType.INAPP)
        }
        if (purchaseRetryForSubs) {
            purchaseRetryForSubs = false
            queryPurchasesImpl(PurchaseType.SUBS)
        }
        if (historyRetryForInapp) {
            historyRetryForInapp = false
            queryPurchaseHistoryImpl(PurchaseType.INAPP)
        }
        if (historyRetryForSubs) {
            historyRetryForSubs = false
            queryPurchaseHistoryImpl(PurchaseType.SUBS)
        }
    }

    /**
     * Runs on the UI thread of the provider's activity and does nothing when that activity is
     * null. If no dialog was ever created, the exception thrown inside the try is only printed.
     */
    internal fun scheduleDismissDialog() {
        activity?.runOnUiThread {
            try {
                // The dialog is dismissed if it is added, visible or not hidden. State loss is
                // allowed, so a dismiss after the activity has saved its state does not throw.
                if (loadingDialog!!.isAdded || loadingDialog!!.isVisible || !loadingDialog!!.isHidden) {
                    loadingDialog!!.dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Starts the connection. The disconnect handler reconnects while fewer than 3 retries have
     * been made and no connection is already in progress. For example, retryCount goes 0→1→2→3
     * over three disconnects, and the fourth calls processPendingStates instead.
     */
    private fun connectBillingClient() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                val failedMsg = activity!!.getString(R.string.GP_Status_Failed)
                // The message is passed through String.format without arguments, so it is logged
                // as is.
                LogUtils.e(tag, String.format(failedMsg))
                if (retryCount < maxRetryCount && billingClient.connectionState != BillingClient.ConnectionState.CONNECTING) {
                    retryCount++
                    LogUtils.e(tag, "service connect:$retryCount")
                    connectBillingClient()
                } else {
                    processPendingStates()
                }
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val statusMsg = activity!!.getString(R.string.GP_Status)
                logBillingResult(statusMsg, billingResult)
                LogUtils.d(tag, "service connected")
                // A setup failure returns early, without resetting retryCount or rerunning
                // deferred queries, so their flags stay set.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                retryCount = 0
                retryPendingQueries()
            }
        })
    }

    /**
     * Needs a non-null activity. The client is built only on the first call, with this class as
     * listener and pending purchases enabled for one-time products. Every call then sets the
     * channel property, starts the connection and resends outstanding delivery confirmations.
     */
    override fun initBillingImpl() {
        if (purchaseApiClient == null) purchaseApiClient = PurchaseApiClient(activity!!.applicationContext)
        if (!::billingClient.isInitialized) {
            billingClient = BillingClient.newBuilder(activity!!.applicationContext)
                .setListener(this)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build(),
                )
                .build()
        }
        EventReportSdk.getEventsReported().setPublicProperty(JSONObject().put("cur_channel", channel))
        connectBillingClient()
        confirmPendingOrders()
    }

    /**
     * Fetches orders the server still lists as undelivered. An empty list means nothing is
     * outstanding, so the local confirm set is cleared. Otherwise orders already awaiting local
     * confirmation are dropped. A missing response, missing data or a request failure all report
     * an empty array.
     */
    override fun queryUnDeliveryImpl() {
        if (purchaseApiClient == null) purchaseApiClient = PurchaseApiClient(activity!!.applicationContext)
        purchaseApiClient?.queryUndelivered(
            object : NetRequest.NetRequestSuccess {
                override fun onSuccess(response: JSONObject?) {
                    if (response != null) {
                        val data = response.optJSONArray("data")
                        if (data != null) {
                            if (data.length() == 0) {
                                orderTracker.clearConfirmOrders()
                                notifyUnConfirmList(data)
                            } else {
                                // Example: data [{orderId:A},{orderId:B}] with stored confirm
                                // orders {A} notifies [{orderId:B}]. With no stored orders, data
                                // passes through unchanged.
                                val confirmOrders = orderTracker.getConfirmOrders()
                                if (confirmOrders.size > 0) {
                                    val filtered = JSONArray()
                                    for (i in 0 until data.length()) {
                                        val obj = data.optJSONObject(i)
                                        // Non-object entries are dropped. optString returns "" for
                                        // an entry without orderId, so such an entry is kept
                                        // unless "" is stored.
                                        if (obj != null && !confirmOrders.contains(obj.optString("orderId"))) {
                                            filtered.put(obj)
                                        }
                                    }
                                    notifyUnConfirmList(filtered)
                                } else {
                                    notifyUnConfirmList(data)
                                }
                            }
                        } else {
                            notifyUnConfirmList(JSONArray())
                        }
                    } else {
                        notifyUnConfirmList(JSONArray())
                    }
                }
            },
            object : NetRequest.NetRequestFailure {
                override fun onFailure(response: JSONObject?) {
                    notifyUnConfirmList(JSONArray())
                }
            },
        )
    }

    /**
     * Does the same as queryUnDeliveryImpl for website orders. Both methods share one
     * confirm-order set, so an empty website list also clears orders confirmed through the app
     * list.
     */
    override fun queryWebUnDeliveryImpl() {
        if (purchaseApiClient == null) purchaseApiClient = PurchaseApiClient(activity!!.applicationContext)
        purchaseApiClient?.queryUndeliveredWebsite(
            object : NetRequest.NetRequestSuccess {
                override fun onSuccess(response: JSONObject?) {
                    if (response != null) {
                        val data = response.optJSONArray("data")
                        if (data != null) {
                            if (data.length() == 0) {
                                orderTracker.clearConfirmOrders()
                                notifyWebUnConfirmList(data)
                            } else {
                                val confirmOrders = orderTracker.getConfirmOrders()
                                if (confirmOrders.size > 0) {
                                    val filtered = JSONArray()
                                    for (i in 0 until data.length()) {
                                        val obj = data.optJSONObject(i)
                                        if (obj != null && !confirmOrders.contains(obj.optString("orderId"))) {
                                            filtered.put(obj)
                                        }
                                    }
                                    notifyWebUnConfirmList(filtered)
                                } else {
                                    notifyWebUnConfirmList(data)
                                }
                            }
                        } else {
                            notifyWebUnConfirmList(JSONArray())
                        }
                    } else {
                        notifyWebUnConfirmList(JSONArray())
                    }
                }
            },
            object : NetRequest.NetRequestFailure {
                override fun onFailure(response: JSONObject?) {
                    notifyWebUnConfirmList(JSONArray())
                }
            },
        )
    }

    override fun queryBillingProductListImpl(
        productList: List<String>,
        type: PurchaseType
    ) {
        // The list is stored before any check, so a query deferred by a disconnect can be repeated
        // with the same ids.
        pendingProductIds[type] = productList

        val readyResult = billingClient.isFeatureSupported(
            BillingClient.FeatureType.SUBSCRIPTIONS
        )
        // The subscription feature check only gates SUBS queries. An INAPP query goes ahead even
        // when the check fails.
        if (readyResult.responseCode != BillingClient.BillingResponseCode.OK &&
            type == PurchaseType.SUBS
        ) {
            // When the service is disconnected, the query is deferred. The logBillingResult call
            // below sees the same code and starts the reconnect that later reruns it.
            if (readyResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                productRetryForSubs = true
            } else {
                notifyBillingProductList(type, JSONArray())
            }
            val checkStatus = activity!!.getString(R.string.GP_Check_Product_Status)
            logBillingResult(checkStatus, readyResult)
            return
        }

        val queryBuilder = QueryProductDetailsParams.newBuilder()
        val productParamsList = mutableListOf<QueryProductDetailsParams.Product>()
        productList.forEach { productId ->
            val builder = QueryProductDetailsParams.Product.newBuilder()
            builder.setProductId(productId)
                .setProductType(type.toString().lowercase())
            productParamsList.add(builder.build())
        }
        queryBuilder.setProductList(productParamsList)

        val skuQueryParams = queryBuilder.build()
        queryDetailsAsync(skuQueryParams, type)
    }

    /**
     * A disconnect with no details sets the retry flag and notifies nothing. In every other case
     * each returned detail is cached in productDetailsMap, the reporter and ProductJsonCache, and
     * the list is notified, even when the code is an error and the list is empty.
     */
    private fun queryDetailsAsync(
        skuQueryParams: QueryProductDetailsParams,
        type: PurchaseType,
    ) {
        billingClient.queryProductDetailsAsync(skuQueryParams) { result, skuDetailsList ->
            if (result.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED && skuDetailsList.size == 0) {
                if (type == PurchaseType.INAPP) {
                    productRetryForInapp = true
                } else if (type == PurchaseType.SUBS) {
                    productRetryForSubs = true
                }
            } else {
                val skuDetailsJsonArray = JSONArray()
                skuDetailsList.forEach { skuDetails ->
                    val jsonObject = productToJson(skuDetails)
                    productDetailsMap[skuDetails.productId] = skuDetails
                    purchaseReporter.putProductDetails(
                        skuDetails.productId,
                        ProductDetails2(jsonObject.toString())
                    )
                    ProductJsonCache.putJson(skuDetails.productId, jsonObject.toString())
                    skuDetailsJsonArray.put(jsonObject)
                }
                notifyBillingProductList(type, skuDetailsJsonArray)
            }
            val queryMsg = activity!!.getString(R.string.GP_Check_Product_Status)
            logBillingResult(queryMsg, result)
        }
    }

    /**
     * Builds the product JSON sent to listeners. Subscriptions take the first pricing phase of the
     * first offer, and one-time products take their one-time offer. A missing offer gives "" and
     * 0, and any other product type carries only the four base fields.
     */
    private fun productToJson(skuDetails: ProductDetails): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("productId", skuDetails.productId)
        jsonObject.put("title", skuDetails.title)
        jsonObject.put("description", skuDetails.description)
        jsonObject.put("type", skuDetails.productType)
        if (skuDetails.productType == "subs") {
            val priceDetails = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)
            jsonObject.put("subscriptionPeriod", priceDetails?.billingPeriod ?: "")
            jsonObject.put("price", priceDetails?.formattedPrice ?: "")
            // priceAmount is the micros value divided by 10000 with integer division. For example,
            // 4990000 micros gives 499, and 4999999 also gives 499.
            jsonObject.put("priceAmount", if (priceDetails != null) priceDetails.priceAmountMicros / 10000 else 0L)
            jsonObject.put("priceAmountMicros", if (priceDetails != null) priceDetails.priceAmountMicros else 0L)
            jsonObject.put("priceCurrencyCode", priceDetails?.priceCurrencyCode ?: "")
        } else if (skuDetails.productType == "inapp") {
            val priceDetails = skuDetails.oneTimePurchaseOfferDetails
            jsonObject.put("subscriptionPeriod", "")
            jsonObject.put("price", priceDetails?.formattedPrice ?: "")
            jsonObject.put("priceAmount", if (priceDetails != null) priceDetails.priceAmountMicros / 10000 else 0L)
            jsonObject.put("priceAmountMicros", if (priceDetails != null) priceDetails.priceAmountMicros else 0L)
            jsonObject.put("priceCurrencyCode", priceDetails?.priceCurrencyCode ?: "")
        }
        return jsonObject
    }

    /**
     * Fetches purchases the user owns for one type. isDismissDialog controls whether the EMPTY and
     * OWNED paths close the dialog, and notifyMsg is passed through to every notification and
     * verification.
     */
    private fun queryPurchasesAsync(
        type: PurchaseType,
        isDismissDialog: Boolean,
        notifyMsg: Boolean,
    ) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(type.toString().lowercase())
                .build(),
        ) queryResult@{ billingResult: BillingResult, purchases: List<Purchase> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // A successful query with nothing owned notifies EMPTY. The labeled return also
                // skips the result logging at the end of the callback.
                if (purchases.isEmpty()) {
                    LogUtils.e(
                        tag,
                        "$type" + ":" + activity!!.getString(R.string.GP_No_Lost_Order)
                    )
                    notifyBillingState(
                        type,
                        PurchaseState.EMPTY,
                        BillingProductInfo(),
                        notifyMsg
                    )
                    if (isDismissDialog) {
                        scheduleDismissDialog()
                    }
                    return@queryResult
                } else {
                    // Purchased but unacknowledged purchases are verified. Each other purchase,
                    // pending or already acknowledged, is notified as OWNED, so one query can emit
                    // several notifications.
                    purchases.forEach { purchase ->
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                            // isFromUser is false here, so failures in the consume step are not
                            // sent to the reporter.
                            verifyWithServer(
                                purchaseToken = purchase.purchaseToken,
                                productId = purchase.products[0],
                                quantity = purchase.quantity,
                                orderId = purchase.orderId ?: "",
                                productType = type.toString().lowercase(),
                                isFromUser = false,
                                isNotify = notifyMsg,
                            )
                        } else {
                            LogUtils.e(
                                tag,
                                "Sku: ${
                                    purchase.products[0]
                                }," + activity!!.getString(R.string.GP_Subs_Order)
                            )
                            notifyBillingState(
                                type,
                                PurchaseState.OWNED,
                                buildOrderInfo(purchase, "purchase owned", type),
                                notifyMsg,
                            )
                            if (isDismissDialog) {
                                scheduleDismissDialog()
                            }
                        }
                    }
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED && purchases.isEmpty()) {
                if (type == PurchaseType.INAPP) {
                    purchaseRetryForInapp = true
                } else if (type == PurchaseType.SUBS) {
                    purchaseRetryForSubs = true
                }
            } else {
                // Any other failure, including a disconnect that still returned purchases, reports
                // ERROR with the billing message.
                notifyBillingState(
                    type,
                    PurchaseState.ERROR,
                    BillingProductInfo().apply {
                        setMsg(
                            billingResult.getBillingMessage()
                        )
                    },
                    notifyMsg
                )
            }
            val statusMsg = activity!!.getString(R.string.GP_Query_Inapp_Or_Sub)
            logBillingResult(statusMsg, billingResult)
        }
    }

    /**
     * Used for queries from outside the class: the user is notified and the dialog is left alone.
     */
    override fun queryPurchasesImpl(type: PurchaseType) {
        queryPurchasesAsync(type, false, true)
    }

    /**
     * Despite the name, this is also the base info for success states: notifyPurchaseState builds
     * on it and adds the order fields.
     */
    internal fun buildErrorInfo(
        productId: String,
        msg: String,
        purchaseType: PurchaseType
    ): BillingProductInfo {
        return BillingProductInfo().apply {
            setProductId(productId)
            setMsg(msg)
            setProductType(purchaseType.toString().lowercase())
            setBillingChannel(channel)
        }
    }

    /**
     * Fetches purchase history for one type. A disconnect with null or empty records sets the
     * retry flag. Otherwise each record's first product, time, token and quantity become JSON, and
     * the array is notified even when the code is an error.
     */
    override fun queryPurchaseHistoryImpl(type: PurchaseType) {
        val historyBuilder = QueryPurchaseHistoryParams.newBuilder()
        historyBuilder.setProductType(type.toString().lowercase())
        billingClient.queryPurchaseHistoryAsync(historyBuilder.build()) { billingResult: BillingResult, purchaseHistoryRecords: MutableList<PurchaseHistoryRecord>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED && (purchaseHistoryRecords == null || purchaseHistoryRecords.size == 0)) {
                if (type == PurchaseType.INAPP) {
                    historyRetryForInapp = true
                } else if (type == PurchaseType.SUBS) {
                    historyRetryForSubs = true
                }
            } else {
                val historyJsonArray = JSONArray()
                purchaseHistoryRecords?.forEach { purchaseRecord ->
                    val jsonObject = JSONObject()
                    // The key here is "productID", unlike the "productId" key used by
                    // productToJson.
                    jsonObject.put("productID", purchaseRecord.products[0])
                    jsonObject.put("purchaseTime", purchaseRecord.purchaseTime)
                    jsonObject.put("purchaseToken", purchaseRecord.purchaseToken)
                    jsonObject.put("quantity", purchaseRecord.quantity)
                    jsonObject.put("type", type.toString().lowercase())
                    historyJsonArray.put(jsonObject)
                }
                notifyBillingHistory(type, historyJsonArray)
            }
            val historyMsg = type.toString().lowercase() + ":" + activity!!.getString(
                R.string.GP_Query_History_Inapp_Or_Sub
            )
            logBillingResult(historyMsg, billingResult)
        }
    }

    /**
     * Returns the signed profile id at once. The purchase flow itself starts asynchronously after
     * the connectivity ping, and its result arrives in onPurchasesUpdated. Details for productID
     * must be loaded first. Otherwise ERROR and ProductNotFound are sent, and no dialog is shown.
     */
    override fun launchBillingImpl(
        activity: Activity,
        productID: String,
        type: PurchaseType
    ): String {
        // Outstanding delivery confirmations are retried before every new purchase.
        confirmPendingOrders()
        purchaseReporter.reportPurchaseAttempt(productID, type)
        // The profile id is signed from the Google id and the current time, so each launch gets a
        // different value.
        val obfuscatedProfileId =
            EncodeUtils.doSign(
                "",
                EssentialInfo.googleId,
                System.currentTimeMillis(),
            )
        if (productDetailsMap.isNotEmpty()
            && productDetailsMap.containsKey(productID)
        ) {
            showLoadingDialog(
                activity,
                tag,
                activity.getString(R.string.GP_Billing)
            )
            // Connectivity is checked first. When the ping fails, a network ERROR is notified and
            // reported, and the dialog is closed, without touching the billing client.
            UtilsApi.connectGoogleInternet(object : GoogleInternetListener {
                override fun pingResult(isSuccess: Boolean) {
                    if (!isSuccess) {
                        LogUtils.e(
                            tag,
                            activity.getString(R.string.GP_Network_Error)
                        )
                        notifyBillingState(
                            type,
                            PurchaseState.ERROR,
                            buildErrorInfo(
                                productID,
                                activity.getString(R.string.GP_Network_Error),
                                type
                            ),
                            false,
                        )
                        purchaseReporter.reportPurchaseError(
                            productID,
                            type,
                            activity.getString(R.string.GP_avaliable_error),
                            PurchaseError.NetworkUnavailable()
                        )
                        scheduleDismissDialog()
                        return
                    }

                    // This is stored only after a successful ping. onPurchasesUpdated relies on it
                    // to attribute a failed flow to a product.
                    productId = productID
                    val productDetails = productDetailsMap[productId]!!
                    val productParams =
                        if (productDetails.productType == "subs") {
                            // A subscription needs an offer token, so the first offer's token is
                            // used, or "" when there are no offers.
                            val offerToken =
                                productDetails.subscriptionOfferDetails?.get(0)?.offerToken
                                    ?: ""
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                        } else {
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsMap[productId]!!)
                                .build()
                        }

                    // The profile id set here comes back in purchase.accountIdentifiers, and
                    // buildOrderInfo copies it into purchaseId.
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId(EssentialInfo.distinctId)
                        .setProductDetailsParamsList(listOf(productParams))
                        .setObfuscatedProfileId(obfuscatedProfileId)
                        .build()
                    val result = billingClient.launchBillingFlow(activity, billingFlowParams)
                    val statusMsg = activity.getString(R.string.GP_Billing_Status)
                    logBillingResult(statusMsg, result)
                    // A failed launch is notified, reported as LaunchFailed and closes the dialog.
                    // A successful launch only means the flow opened: it is reported and the
                    // product JSON is stored, and the dialog stays until the purchase result
                    // arrives.
                    if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                        val msg = String.format(
                            "code=%d ,msg=%s",
                            result.responseCode,
                            result.getBillingMessage()
                        )
                        notifyBillingState(
                            type,
                            PurchaseState.ERROR,
                            buildErrorInfo(productID, msg, type),
                            false,
                        )
                        purchaseReporter.reportPurchaseError(productID, type, msg, PurchaseError.LaunchFailed())
                        scheduleDismissDialog()
                    } else {
                        purchaseReporter.reportPurchaseSucceeded(productID, type)
                        orderTracker.saveProductInfo(
                            productToJson(productDetailsMap[productID]!!).toString()
                        )
                    }
                }
            })
        } else {
            LogUtils.e(
                tag,
                activity.getString(R.string.GP_Billing_Status_Failed)
            )
            val errorInfo = buildErrorInfo(
                productID,
                activity.getString(R.string.GP_Billing_Status_Failed),
                type
            )
            notifyBillingState(type, PurchaseState.ERROR, errorInfo, false)
            purchaseReporter.reportPurchaseError(
                productID,
                type,
                activity.getString(R.string.GP_Product_Empty),
                PurchaseError.ProductNotFound()
            )
        }

        return obfuscatedProfileId!!
    }

    /**
     * Builds the info for a purchase that Play returned. Only the first product is used, and
     * autoRenewing is true only when loaded details mark the product as "subs".
     */
    private fun buildOrderInfo(
        purchase: Purchase,
        msg: String,
        purchaseType: PurchaseType,
    ): BillingProductInfo {
        return BillingProductInfo().apply {
            setProductId(purchase.products[0])
            setProductType(purchaseType.toString().lowercase())
            setMsg(msg)
            setBillingChannel(channel)
            setOrderId(purchase.orderId ?: "")
            setPurchaseToken(purchase.purchaseToken)
            setPurchaseTime(purchase.purchaseTime)
            setQuantity(purchase.quantity)
            setPurchaseId(purchase.accountIdentifiers?.obfuscatedProfileId ?: "")
            setAutoRenewing(productDetailsMap[purchase.products[0]]?.productType == "subs")
        }
    }

    /**
     * Shows a verifying dialog on the top activity and sends the purchase to the server.
     * PurchaseSuccessCallback handles success. On failure the server's msg, or a default, decides
     * between OrderNotExist and VerifyFailed, the failure is reported and notified, and the dialog
     * is closed.
     */
    private fun verifyWithServer(
        productId: String,
        purchaseToken: String,
        quantity: Int,
        orderId: String,
        productType: String,
        isFromUser: Boolean,
        isNotify: Boolean,
    ) {
        // The dialog goes on whichever activity is on top, which need not be the provider's
        // activity. When there is none, verification runs without a dialog.
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity != null) {
            showLoadingDialog(
                topActivity,
                tag,
                topActivity.getString(R.string.GP_Verifying)
            )
        }
        val purchaseType = if (productType == "subs") PurchaseType.SUBS else PurchaseType.INAPP
        purchaseApiClient?.submitPurchase(
            productId,
            purchaseToken,
            productType,
            PurchaseSuccessCallback(
                isFromUser,
                this@GooglePayProvider,
                productId,
                purchaseType,
                purchaseToken,
                quantity,
                orderId,
                isNotify,
                productType
            ),
            object : NetRequest.NetRequestFailure {
                override fun onFailure(response: JSONObject?) {
                    var msg = "purchaseToken onFailure"
                    if (response != null) {
                        val responseMsg = response.optString("msg")
                        if (!responseMsg.isNullOrEmpty()) {
                            msg = responseMsg
                        }
                    }
                    // For example, a server msg containing the localized order-not-exist text
                    // marks the order as missing and selects OrderNotExist, and any other msg
                    // selects VerifyFailed.
                    val orderNotExist = EssentialInfo.application.getString(R.string.GP_Order_Not_Exist)
                    val isOrderMissing = msg.contains(orderNotExist)
                    val errorType =
                        if (isOrderMissing) PurchaseError.OrderNotExist() else PurchaseError.VerifyFailed()
                    reportVerifyFailure(
                        productId,
                        purchaseType,
                        purchaseToken,
                        quantity,
                        orderId,
                        isNotify,
                        isOrderMissing,
                        errorType,
                        msg
                    )
                    scheduleDismissDialog()
                }
            },
        )
    }

    // Reports a purchase whose token the server rejected.
    internal fun reportInvalidToken(
        productId: String,
        purchaseType: PurchaseType,
        isNotify: Boolean,
        errorType: BillingError
    ) {
        // The reporter and listeners both get the fixed text "purchaseToken invalid", whatever the
        // server returned.
        purchaseReporter.reportPurchaseError(productId, purchaseType, "purchaseToken invalid", errorType)
        notifyBillingState(
            purchaseType,
            PurchaseState.ERROR,
            buildErrorInfo(productId, "purchaseToken invalid", purchaseType),
            isNotify,
        )
    }

    /**
     * Sends a failed verification to the reporter with the order details and the missing-order
     * flag, then notifies ERROR. A null msg becomes the default failure text.
     */
    private fun reportVerifyFailure(
        productId: String,
        purchaseType: PurchaseType,
        purchaseToken: String,
        quantity: Int,
        orderId: String,
        isNotify: Boolean,
        isOrderMissing: Boolean,
        errorType: PurchaseError,
        msg: String? = null,
    ) {
        val failureMsg = msg ?: "purchaseToken onFailure"
        purchaseReporter.reportVerifyFailure(
            productId,
            purchaseType,
            purchaseToken,
            quantity,
            orderId,
            isOrderMissing,
            failureMsg,
            errorType
        )
        notifyBillingState(
            purchaseType,
            PurchaseState.ERROR,
            buildErrorInfo(productId, failureMsg, purchaseType),
            isNotify,
        )
    }

    /**
     * Verifies a token handed in by the caller rather than one from the purchase flow. A paid or
     * pending server record is notified as VERIFIED and then consumed or acknowledged, with
     * isFromUser and isNotify both false. A missing response, missing data or a record that is
     * neither paid nor pending reports "CpPayVerifyInfo = null", and a request failure reports
     * "CpPayVerifyInfo = onFailure".
     */
    override fun cpVerifyPurchaseTokenImpl(
        productID: String,
        purchaseToken: String,
        type: PurchaseType
    ) {
        val currentActivity = ActivityUtils.getTopActivity()
        if (currentActivity != null) {
            showLoadingDialog(
                currentActivity,
                tag,
                currentActivity.getString(R.string.GP_Verifying)
            )
        }

        if (purchaseApiClient == null) purchaseApiClient = PurchaseApiClient(activity!!.applicationContext)

        // Every type other than INAPP is sent as "subs".
        val productType = if (type == PurchaseType.INAPP) "inapp" else "subs"
        purchaseApiClient?.submitPurchase(
            productID,
            purchaseToken,
            productType,
            object : NetRequest.NetRequestSuccess {
                override fun onSuccess(response: JSONObject?) {
                    if (response != null) {
                        val data = response.optJSONObject("data")
                        if (data != null) {
                            val purchaseRecord = PurchaseRecord(data)
                            if (!purchaseRecord.isPaidOrPending) {
                                notifyBillingState(
                                    type,
                                    PurchaseState.ERROR,
                                    buildErrorInfo(
                                        productID,
                                        "CpPayVerifyInfo = null",
                                        type
                                    ),
                                    false,
                                )
                            } else {
                                notifyPurchaseState(
                                    type,
                                    purchaseRecord,
                                    PurchaseState.VERIFIED,
                                    "purchase verified",
                                    false,
                                )
                                consumeOrAcknowledge(
                                    purchaseRecord,
                                    type.toString().lowercase(),
                                    isFromUser = false,
                                    isNotify = false,
                                )
                            }
                        } else {
                            notifyBillingState(
                                type,
                                PurchaseState.ERROR,
                                buildErrorInfo(productID, "CpPayVerifyInfo = null", type),
                                false,
                            )
                        }
                    } else {
                        notifyBillingState(
                            type,
                            PurchaseState.ERROR,
                            buildErrorInfo(productID, "CpPayVerifyInfo = null", type),
                            false,
                        )
                    }
                }
            },
            object : NetRequest.NetRequestFailure {
                override fun onFailure(response: JSONObject?) {
                    notifyBillingState(
                        type,
                        PurchaseState.ERROR,
                        buildErrorInfo(productID, "CpPayVerifyInfo = onFailure", type),
                        false,
                    )
                }
            },
        )
    }

    /**
     * The order id is stored before the request, so that confirmPendingOrders retries it if the
     * request fails. A failure is only logged and leaves the id stored.
     */
    override fun confirmDeliveryImpl(orderId: String) {
        if (purchaseApiClient == null) purchaseApiClient = PurchaseApiClient(activity!!.applicationContext)
        orderTracker.addConfirmOrder(orderId)
        purchaseApiClient?.deliverOrder(
            orderId,
            object : NetRequest.NetRequestSuccess {
                override fun onSuccess(response: JSONObject?) {
                    if (response != null) {
                        val data = response.optJSONObject("data")
                        if (data != null) {
                            // This local orderId shadows the parameter. The id removed from the
                            // store is the one the server returned in data, not the one passed in.
                            val orderId = data.optString("orderId")
                            val payScene = data.optString("payScene")
                            val productId = data.optString("productId")
                            purchaseReporter.reportWebsitePurchase(productId, orderId, payScene)
                            // Removal happens only when the response carries data. A success
                            // without data leaves the order to be confirmed again on the next init
                            // or launch.
                            orderTracker.removeConfirmOrder(orderId)
                        }
                    }
                }
            },
            object : NetRequest.NetRequestFailure {
                override fun onFailure(response: JSONObject?) {
                    LogUtils.d(
                        tag,
                        "Delivery Failure:${response?.optString("msg")}"
                    )
                }
            },
        )
    }

    /**
     * One-time purchases are consumed, which lets them be bought again. Subscriptions are
     * acknowledged. Any other type string does nothing. The record's token must be non-null, and
     * both paths finish in handleConsumeResult.
     */
    internal fun consumeOrAcknowledge(
        value: PurchaseRecord,
        type: String,
        isFromUser: Boolean,
        isNotify: Boolean
    ) {
        if (type == "inapp") {
            val consumeParam = ConsumeParams.newBuilder()
                .setPurchaseToken(value.token!!)
                .build()
            billingClient.consumeAsync(consumeParam) { consumeResult, _ ->
                handleConsumeResult(PurchaseType.INAPP, value, consumeResult, isFromUser, isNotify)
            }
        } else if (type == "subs") {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(value.token!!)
                .build()

            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { acknowledgeResult ->
                handleConsumeResult(PurchaseType.SUBS, value, acknowledgeResult, isFromUser, isNotify)
            }
        }
    }

    /**
     * On OK, the purchase is notified as PURCHASED, and the server is told through
     * acknowledgePurchase, with the callbacks receiving its answer. On failure, the error is
     * reported only for purchases from the live flow but is always notified. The dialog is closed
     * in both cases.
     */
    private fun handleConsumeResult(
        purchaseType: PurchaseType,
        value: PurchaseRecord,
        consumeResult: BillingResult,
        isFromUser: Boolean,
        isNotify: Boolean
    ) {
        logBillingResult(
            activity!!.getString(R.string.GP_Consume_Order_Status),
            consumeResult,
        )
        if (consumeResult.responseCode == BillingClient.BillingResponseCode.OK) {
            notifyPurchaseState(
                purchaseType,
                value,
                PurchaseState.PURCHASED,
                "purchasedSuccess",
                isNotify,
            )
            LogUtils.e(
                tag,
                String.format(
                    activity!!.getString(R.string.GP_Consume_Order_Success),
                    value.token!!,
                ),
            )

            // This uses the client with !!, so a client must already have been created by init or
            // one of the query methods.
            purchaseApiClient!!.acknowledgePurchase(
                value.token!!,
                VerifySuccessCallback(isFromUser, this@GooglePayProvider, value, purchaseType),
                PurchaseFailureCallback(isFromUser, this@GooglePayProvider, value, purchaseType)
            )
        } else {
            if (isFromUser) {
                purchaseReporter.reportPurchaseError(
                    value.productId!!,
                    purchaseType,
                    consumeResult.getBillingMessage(),
                    PurchaseError.ConsumeFailed(),
                )
            }
            notifyBillingState(
                purchaseType,
                PurchaseState.ERROR,
                buildErrorInfo(
                    value.productId!!,
                    consumeResult.getBillingMessage(),
                    purchaseType,
                ),
                isNotify,
            )
        }
        scheduleDismissDialog()
    }

    /**
     * Adds the server record's order id, token, time, quantity and purchase id to the base info
     * and sends the state. productId, orderId and token must be non-null on the record.
     */
    internal fun notifyPurchaseState(
        purchaseType: PurchaseType, value: PurchaseRecord, state: PurchaseState, msg: String, notifyMsg: Boolean
    ) {
        val info =
            buildErrorInfo(value.productId!!, msg, purchaseType).apply {
                setOrderId(value.orderId!!)
                setPurchaseToken(value.token!!)
                setPurchaseTime(value.purchaseTimeMillis)
                setQuantity(value.quantity)
                setPurchaseId(value.purchaseId)
                setAutoRenewing(value.productType == "subs")
            }
        notifyBillingState(purchaseType, state, info, notifyMsg)
    }

    /**
     * Logs the result. On SERVICE_DISCONNECTED it also reconnects unless a connection is already
     * in progress. When retryCount has reached 3 it is reset first, so each new disconnect result
     * starts a fresh round of 3 reconnect attempts. This reconnect is what makes the
     * deferred-query flags get rerun.
     */
    private fun logBillingResult(
        msg: String,
        result: BillingResult,
    ) {
        val code = result.responseCode
        val errorMsg = result.getBillingMessage()
        LogUtils.e(tag, String.format("%s : code = %d  MSG = %s", msg, code, errorMsg))

        if (code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            if (billingClient.connectionState == BillingClient.ConnectionState.CONNECTING) {
                LogUtils.e(
                    tag,
                    "service is connecting, do not retry",
                )
                return
            }
            if (retryCount >= maxRetryCount) {
                retryCount = 0
                LogUtils.e(tag, " Reset service connect times")
            }
            LogUtils.e(tag, "service disconnected,retry connect")
            connectBillingClient()
        }
    }

    /**
     * Posts to the provider activity's UI thread but shows the dialog through the given activity's
     * fragment manager. A new dialog is created only when no fragment with the tag is attached
     * there. An existing dialog that is already added or visible is not shown again.
     */
    private fun showLoadingDialog(
        activity: Activity,
        tag: String,
        desc: String
    ) {
        this.activity?.runOnUiThread {
            try {
                val fm = activity.fragmentManager
                if (fm.findFragmentByTag(tag) == null) {
                    loadingDialog = LoadingDialogFragment()
                }
                val isDialogNotShown = !loadingDialog!!.isAdded && !loadingDialog!!.isVisible
                if (isDialogNotShown) {
                    val b = Bundle()
                    b.putString(desc, "desc")
                    loadingDialog!!.arguments = b
                    loadingDialog!!.show(fm, tag)
                } else {
                    clearMessage(desc)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the debug message when there is one. Otherwise it returns the snake-case name of the
     * response code, for example "item_unavailable" for ITEM_UNAVAILABLE. A code that is not
     * listed, with an empty debug message, returns "".
     */
    private fun BillingResult.getBillingMessage(): String {
        var msg = this.debugMessage
        if (msg.isEmpty()) {
            when (this.responseCode) {
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    msg = "billing_unavailable"
                }

                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    msg = "developer_error"
                }

                BillingClient.BillingResponseCode.ERROR -> {
                    msg = "error"
                }

                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    msg = "feature_not_supported"
                }

                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    msg = "item_already_owned"
                }

                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    msg = "item_not_owned"
                }

                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    msg = "item_unavailable"
                }

                BillingClient.BillingResponseCode.OK -> {
                    msg = "ok"
                }

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    msg = "service_disconnected"
                }

                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    msg = "service_timeout"
                }

                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    msg = "service_unavailable"
                }

                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    msg = "user_canceled"
                }
            }
        }

        return msg
    }

    /**
     * Replaces the listener, or clears it when given null, and stores the user info that
     * onPurchasesUpdated later passes to IAPBilled.
     */
    override fun bindBillingUserInfoImpl(userInfo: String, listener: IAPUserInfoListener?) {
        userInfoListener = listener
        orderTracker.saveBillingUserInfo(userInfo)
    }


    private fun clearMessage(desc: String?) {
    }
}
