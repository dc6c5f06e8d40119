/*
 * Declares the loaders every ad provider must implement for open, rewarded, banner, interstitial
 * and native template ads, with results always delivered through the passed listener. It also
 * gives two concrete helpers that subclasses call when a load cannot proceed for network reasons.
 * Each helper builds one JSON payload, sends it as an http_request_failed event to the statistics
 * SDK and, when available, to Firebase analytics, then reports the failure to the listener.
 */
package com.ad.provider.core

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.braletor.news_firebase.FirebaseHelper
import com.telredex.statistics.EventReportSdk
import com.telredex.utils.UtilsApi
import org.json.JSONObject

/**
 * Each loader reports its result through the listener passed in. Banner loading takes a container
 * and layout params instead of a sceneName.
 */
abstract class AdLoadProvider
{
    /**
     * 请求开屏广告
     */
    abstract fun loadOpenAd(
        activity: Activity,
        adPlacementId: String,
        sceneName: String,
        adListener: GeekAdListener
    )


    /**
     * 激励视频广告
     */
    abstract fun loadRewardedAd(
        activity: Activity,
        adPlacementId: String,
        sceneName: String,
        adListener: GeekRewardVideoAdListener
    )


    /**
     * banner广告
     */
    abstract fun loadBanner(
        activity: Activity,
        adPlacementId: String,
        container: ViewGroup,
        layoutParams: ViewGroup.LayoutParams,
        adListener: GeekAdListener
    )




    /**
     * 插屏广告
     */
    abstract fun loadInterstitialAd(
        activity: Activity,
        adPlacementId: String,
        sceneName: String,
        adListener: GeekAdListener
    )



    /**
     * 原生模板广告位
     */
    abstract fun loadNativeTemplateAd(
        activity: Activity,
        adPlacementId: String,
        sceneName: String,
        adListener: GeekAdListener
    )








    /**
     * 上报请求失败事件（网络未开启），并回调加载失败
     */
    fun reportFailedRequest(context: Context, adListener: GeekAdListener) {
        val jsonObject = JSONObject()
        // The network type comes from UtilsApi, but the reason here is fixed, unlike
        // reportNetworkFailure, which picks it from that type.
        jsonObject.put("network_type", UtilsApi.getNetworkType(context))
        jsonObject.put("fail_reason", "Network not turned on")
        EventReportSdk.getEventsReported().eventsReported("http_request_failed", jsonObject)
        // The safe call skips Firebase when its analytics API is null; the same JSONObject is sent
        // to both sinks.
        FirebaseHelper.getInstance().firebaseAnalyticsApi?.eventsReported("http_request_failed", jsonObject)
        // The listener is called last, so both events are already sent when the caller learns of
        // the failure.
        adListener.onAdLoadFailed(-1000,"Network not turned on")
    }

    /**
     * 按网络类型上报请求失败原因，并回调加载失败
     */
    fun reportNetworkFailure(context: Context, adListener: GeekAdListener){
        val jsonObject = JSONObject()
        val networkType = UtilsApi.getNetworkType(context)
        jsonObject.put("network_type", networkType)
        // Only the literal "NULL" from UtilsApi counts as no network; any other value is logged as
        // a failed ping.
        if ("NULL" == networkType){
            jsonObject.put("fail_reason", "Network not turned on")
        }else{
            jsonObject.put("fail_reason", "ping Google failed")
        }
        EventReportSdk.getEventsReported().eventsReported("http_request_failed", jsonObject)
        FirebaseHelper.getInstance().firebaseAnalyticsApi?.eventsReported("http_request_failed", jsonObject)
        // Both branches end with the same code and message passed to the listener; only the
        // reported fail_reason differs.
        adListener.onAdLoadFailed(-1000, "Network not turned on")
    }


}
