/*
 * Sets up the IronSource mediation and ad-quality SDKs and answers load requests for banner,
 * interstitial and rewarded ads. init first checks by reflection that the IronSource module is on
 * the classpath, then sets the shared distinct id as user id and starts ad quality with the app
 * key. Each supported load first runs an asynchronous connectivity ping. Only a positive result
 * creates a fresh per-request ad object and hands it the caller's listener. A failed ping reports
 * code -1 to that listener, while native template and open ads fail at once with code -1000.
 */
package com.ad.provider

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ad.provider.core.AdLoadProvider
import com.ad.provider.core.AdProviderParams
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.telredex.utils.LogUtils
import com.telredex.utils.UtilsApi
import com.telredex.utils.ping.GoogleInternetListener
import com.telredex.utils.sdkinfo.EssentialInfo

object IronSourceAdProvider : AdLoadProvider() {

    /**
     * The SDK check runs first, so a missing module throws before any IronSource call; returning
     * the singleton lets callers keep it as their AdLoadProvider.
     */
    fun init(context: Context, adProviderParams: AdProviderParams): AdLoadProvider {
        checkSdkPresent(context)
        IronSource.setUserId(EssentialInfo.distinctId)
        IronSource.shouldTrackNetworkState(context, true)
        initAdQuality(context, adProviderParams)
        return this
    }

    fun initAdQuality(context: Context, adProviderParams: AdProviderParams) {
        // Test mode follows isDebug, and verbose logging is switched on only in debug builds.
        val config: ISAdQualityConfig =
                ISAdQualityConfig.Builder().setUserId(EssentialInfo.distinctId)
                        .setTestMode(adProviderParams.isDebug).also {
                            if (adProviderParams.isDebug) {
                                it.setLogLevel(ISAdQualityLogLevel.VERBOSE)
                            }
                        }.setAdQualityInitListener(object : ISAdQualityInitListener {

                            // Both init callbacks only log, so an ad-quality init failure never
                            // reaches callers and does not stop ad loading.
                            override fun adQualitySdkInitSuccess() {
                                LogUtils.d("IronSourceAdSdk", "adQualitySdkInitSuccess")
                            }


                            override fun adQualitySdkInitFailed(sdkInitError: ISAdQualityInitError?, errorMsg: String?) {
                                LogUtils.d("IronSourceAdSdk", "adQualitySdkInitFailed $sdkInitError message: $errorMsg")
                            }
                        }).build()

        IronSourceAdQuality.getInstance().initialize(context, adProviderParams.appKey, config)
    }

    /**
     * Any exception from the class lookup, such as ClassNotFoundException, is rethrown as a
     * NullPointerException carrying a localized message from resources.
     */
    fun checkSdkPresent(context: Context){
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource")
        } catch (ignore: Exception) {
            throw  NullPointerException(context.getString(R.string.IronSourceAd_Module_Null))
        }
    }

    // Called when the connectivity check fails; the ad cannot be loaded.
    private fun reportNetworkUnavailable(context: Context, adListener: GeekAdListener) {
        // Code -1 keeps a failed connectivity check apart from the -1000 that unsupported ad types
        // report.
        adListener.onAdLoadFailed(-1, "network unavailable")
    }

    override fun loadBanner(
            activity: Activity,
            adUnit:String,
            vGroup: ViewGroup,
            params: ViewGroup.LayoutParams,
            adListener: GeekAdListener
    ) {
        // The ping answers through a callback, so the banner is created and loaded only after it
        // reports success; each call builds a new IronSourceBannerAd.
        UtilsApi.connectGoogleInternet(object : GoogleInternetListener {
            override fun pingResult(pingResult: Boolean) {
                if (pingResult) {
                    IronSourceBannerAd().load(activity, adUnit,vGroup, params,adListener)
                }else{
                    reportNetworkUnavailable(activity.applicationContext, adListener)
                }
            }
        })

    }

    override fun loadInterstitialAd(
            activity: Activity,
            adUnit: String,
            sceneName: String,
            adListener: GeekAdListener
    ) {
        UtilsApi.connectGoogleInternet(object : GoogleInternetListener {
            override fun pingResult(pingResult: Boolean) {
                if (pingResult) {
                    IronSourceInterstitialAd().loadAd(activity, adUnit, sceneName, adListener)
                }else{
                    reportNetworkUnavailable(activity.applicationContext, adListener)
                }
            }
        })
    }

    override fun loadNativeTemplateAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        // Fails synchronously with -1000 without pinging, because this provider has no native
        // template ad.
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadOpenAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        // Open ads take the same immediate -1000 path as native template ads.
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadRewardedAd(
            activity: Activity,
            adUnit: String,
            sceneName: String,
            adListener: GeekRewardVideoAdListener
    ) {
        UtilsApi.connectGoogleInternet(object : GoogleInternetListener {
            override fun pingResult(pingResult: Boolean) {
                if (pingResult) {
                    IronSourceRewardedAd().loadAd(activity, adUnit, sceneName, adListener)
                }else{
                    // The rewarded listener can be passed here because GeekRewardVideoAdListener
                    // is accepted where a GeekAdListener is expected.
                    reportNetworkUnavailable(activity.applicationContext, adListener)
                }
            }
        })
    }

}
