/*
 * A singleton AdLoadProvider that serves only rewarded ads; every other format fails at once with
 * code -1000. loadRewardedAd first runs a connectivity ping through UtilsApi.
 * InternetCheckListener then either reports a network failure or starts a new
 * SurfingRewardedProvider load with the original arguments. initializeSurfing sets up the Surfing
 * SDK with the app and product ids and returns this object.
 */
package com.ad.provider

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ad.provider.core.AdLoadProvider
import com.ad.provider.core.AdProviderParams
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.telredex.utils.UtilsApi
import com.telredex.utils.ping.GoogleInternetListener
import com.telredex.utils.sdkinfo.EssentialInfo
import com.obraren.surfing.SurfingAds
import com.obraren.surfing.SurfingAdsParams

object SurfingAdProvider : AdLoadProvider() {
    /**
     * Holds the load arguments until the ping result arrives, then acts on them.
     */
    class InternetCheckListener(
        private val activity: Activity,
        private val adListener: GeekRewardVideoAdListener,
        private val adUnit: String, private val sceneName: String
    ) : GoogleInternetListener {
        override fun pingResult(isConnect: Boolean) {
            if (!isConnect) {
                reportPingFailure(activity.applicationContext, adListener)
            } else {
                // A fresh provider is made for each load, so no ad state carries over between
                // rewarded loads.
                SurfingRewardedProvider().loadAd(activity, adUnit, sceneName, adListener)
            }
        }

    }

    /**
     * Passes the application context rather than the activity on to reportNetworkFailure.
     */
    private fun reportPingFailure(context: Context, adListener: GeekAdListener) {
        reportNetworkFailure(context, adListener)
    }

    override fun loadBanner(
        activity: Activity, adUnit: String,
        vGroup: ViewGroup, params: ViewGroup.LayoutParams, adListener: GeekAdListener
    ) {
        // Unsupported formats fail synchronously, before any network check.
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadInterstitialAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadNativeTemplateAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadOpenAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadRewardedAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekRewardVideoAdListener
    ) {
        // Nothing is loaded until the ping returns; the listener then gets either the network
        // failure or the provider's own callbacks.
        UtilsApi.connectGoogleInternet(
            InternetCheckListener(
                activity,
                adListener, adUnit, sceneName
            )
        )
    }

    fun initializeSurfing(context: Context, adProviderParams: AdProviderParams): AdLoadProvider {
        val info = SurfingAdsParams.builder()
            .appId(adProviderParams.qfAppId)
            .prdId(EssentialInfo.prdId)
            .build()
        // The initialization callback ignores its result, so this method returns without waiting
        // for initialization to finish.
        SurfingAds.initialize(context, info) { _, _, _ ->

        }
        return this
    }
}
