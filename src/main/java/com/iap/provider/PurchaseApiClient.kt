/*
 * Sends purchase-related requests to a store service through the NetSever base class. Each public
 * method builds a JSON body and wraps it in a NetRequest.NetRequestBuilder with the URL from
 * getUrl and the caller's callbacks. It then hands the builder to request(builder, true), while
 * getHost and getFunName supply the pieces of the server address. submitPurchase picks the
 * one-time or the subscription endpoint from the type string. Acknowledge and subscription
 * requests ask for three retries, and the others set no retry count.
 */
package com.iap.provider

import android.content.Context
import com.telredex.network.NetRequest
import com.telredex.network.NetSever
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONException
import org.json.JSONObject

class PurchaseApiClient(context: Context) : NetSever(context) {


    /**
     * Endpoint paths, one per request method below, each passed to getUrl.
     */
    private val getPath = "/api/purchases/get"
    private val subscriptionPath = "/api/purchases/getSubscription"
    private val acknowledgePath = "/api/purchases/acknowledge"
    private val deliveryPath = "/api/purchases/delivery"
    private val undeliveryListPath = "/api/purchases/listUndelivery"
    private val webUndeliveryListPath = "/api/purchases/listUndeliveryWebsite"

    override fun getFunName(): String {
        return "/overseas_store_service"
    }

    override fun getHost(): String {
        // A netMode of 0 selects the test host. Any other value selects customHost when it is
        // non-empty, else the production host, as NetSever.getHost does.
        if (EssentialInfo.netMode == 0) {
            return "https://overseas-test.iap-service.example"
        } else {
            return EssentialInfo.customHost.ifEmpty { "https://commerce.iap-service.example" }
        }
    }

    /**
     * 提交购买信息
     *
     * @param productId      产品ID
     * @param token          购买时返回的 purchaseToken
     * @param type           商品类型（subs 或 inapp）
     * @param successListener 提交成功回调
     * @param errorListener   提交失败回调
     */
    fun submitPurchase(
        productId: String?, token: String?,
        type: String?,
        successListener: NetRequest.NetRequestSuccess,
        errorListener: NetRequest.NetRequestFailure
    ) {
        // A JSONException is only logged, and the request still goes out with whatever keys were
        // added before it.
        val requestBody = JSONObject()
        try {
            // org.json drops a key whose value is null, so a null productId or token is simply
            // absent from the body.
            requestBody.put("productId", productId)
            requestBody.put("token", token)
            // The extra field is sent only when the stored billing user info is non-empty.
            val extraInfo = IapKeyStore.instance.getBillingUserInfo()
            if (extraInfo.isNotEmpty()) {
                requestBody.put("extra", extraInfo)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Only the exact strings inapp and subs send anything. Any other type, including null,
        // makes no request and calls neither listener.
        if (type == "inapp"){
            requestPurchase(requestBody, successListener, errorListener)
        }else if (type == "subs"){
            requestSubscription(requestBody, successListener, errorListener)
        }

    }

    /**
     * 确认购买
     *
     * @param token          购买时返回的 purchaseToken
     * @param successListener 成功回调
     * @param errorListener   失败回调
     */
    fun acknowledgePurchase(
        token: String?,
        successListener: NetRequest.NetRequestSuccess?,
        errorListener: NetRequest.NetRequestFailure?
    ) {
        val requestBody = JSONObject()
        try {
            requestBody.put("token", token)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request : NetRequest.NetRequestBuilder = NetRequest.NetRequestBuilder()
        request.setUrl(getUrl(acknowledgePath)).setRequestData(requestBody)
        request.setSuccess(successListener).setFail(errorListener)
        // Three retries, as for subscriptions; the one-time purchase, delivery and list requests
        // set none.
        request.setRetry(3)
        request(request, true)
    }

    /**
     * Called only from submitPurchase for the inapp type, and it posts to getPath without a retry
     * count.
     */
    private fun requestPurchase(
        requestBody: JSONObject,
        successListener: NetRequest.NetRequestSuccess,
        errorListener: NetRequest.NetRequestFailure
    ) {
        val request : NetRequest.NetRequestBuilder = NetRequest.NetRequestBuilder()
        request.setUrl(getUrl(getPath)).setRequestData(requestBody)
        request.setSuccess(successListener).setFail(errorListener)
        request(request, true)
    }

    /**
     * Called only for the subs type, with the same body as requestPurchase, but it goes to
     * subscriptionPath with three retries.
     */
    private fun requestSubscription(
        requestBody: JSONObject,
        successListener: NetRequest.NetRequestSuccess,
        errorListener: NetRequest.NetRequestFailure
    ){
        val request : NetRequest.NetRequestBuilder = NetRequest.NetRequestBuilder()
        request.setUrl(getUrl(subscriptionPath)).setRequestData(requestBody)
        request.setSuccess(successListener).setFail(errorListener)
        request.setRetry(3)
        request(request, true)
    }

    /**
     * 网站未发放订单查询
     *
     */
    fun queryUndeliveredWebsite(
        successListener: NetRequest.NetRequestSuccess,
        errorListener: NetRequest.NetRequestFailure
    ) {
        val request : NetRequest.NetRequestBuilder = NetRequest.NetRequestBuilder()
        // The list queries take no parameters, so they send an empty JSON object as the body.
        request.setUrl(getUrl(webUndeliveryListPath)).setRequestData(JSONObject())
        request.setSuccess(successListener).setFail(errorListener)
        request(request, true)
    }

    /**
     * 发放通知
     *
     */
    fun deliverOrder(
        orderId: String?,
        successListener: NetRequest.NetRequestSuccess,
        errorListener: NetRequest.NetRequestFailure
    ) {
        val requestBody = JSONObject()
        try {
            // A null orderId leaves the body as an empty object, since org.json does not store
            // null-valued keys.
            requestBody.put("orderId", orderId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request : NetRequest.NetRequestBuilder = NetRequest.NetRequestBuilder()
        request.setUrl(getUrl(deliveryPath)).setRequestData(requestBody)
        request.setSuccess(successListener).setFail(errorListener)
        request(request, true)
    }

    /**
     * 未发放订单查询
     *
     */
    fun queryUndelivered(
        successListener: NetRequest.NetRequestSuccess,
        errorListener: NetRequest.NetRequestFailure
    ) {
        val request : NetRequest.NetRequestBuilder = NetRequest.NetRequestBuilder()
        request.setUrl(getUrl(undeliveryListPath)).setRequestData(JSONObject())
        request.setSuccess(successListener).setFail(errorListener)
        request(request, true)
    }

}
