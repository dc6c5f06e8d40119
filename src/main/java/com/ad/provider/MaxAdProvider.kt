/*
 * Configures the AppLovin SDK and sends each ad format's load request to a new helper object for
 * that format. init first confirms the AppLovin SDK class exists. It then sets verbose logging and
 * the user identifier, reads the SDK key from the app manifest, and starts initialization with MAX
 * as the mediation provider. Each load method first checks for a network connection through
 * UtilsApi. If there is one, it creates a new helper of the matching Max type and passes the
 * arguments through unchanged. If not, it gives the application context and listener to
 * reportFailedRequest. The load methods do not check whether init has run.
 */
package com.ad.provider

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.ViewGroup
import com.ad.provider.core.AdLoadProvider
import com.ad.provider.core.AdProviderParams
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.telredex.utils.UtilsApi
import com.telredex.utils.sdkinfo.EssentialInfo
import org.json.JSONException

/**
 * AppLoving平台的管理类
 */
object MaxAdProvider : AdLoadProvider() {

    /**
     * Logging and the user identifier are set before initialize is called. The method returns
     * this, so the caller gets the object back as an AdLoadProvider.
     */
    fun init(context: Context, adProviderParams: AdProviderParams): AdLoadProvider {
        // Runs first, so a missing AppLovin dependency raises an exception before any AppLovinSdk
        // call.
        checkSdkPresent(context)
        AppLovinSdk.getInstance(context).settings.setVerboseLogging(EssentialInfo.isDebug)
        AppLovinSdk.getInstance(context).settings.userIdentifier = EssentialInfo.distinctId
        // Without the GET_META_DATA flag, Android leaves applicationInfo.metaData null. The flag
        // makes it hold the manifest meta-data entries.
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        // If there is no MaxSdkKey entry, an empty key is used and init continues instead of
        // failing here.
        val key = applicationInfo.metaData.getString("MaxSdkKey") ?: ""
        val initConfig =
            AppLovinSdkInitializationConfiguration.builder(key, context)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build()
        // The completion callback ignores the SDK configuration. Initialization therefore goes on
        // in the background, and init returns without waiting for it.
        AppLovinSdk.getInstance(context).initialize(initConfig) { sdkConfig: AppLovinSdkConfiguration? -> }
        return this
    }

    /**
     * The class is looked up by name, so a missing SDK shows up as an exception. Any such
     * exception is thrown again as a NullPointerException carrying the MAX_Module_Null string
     * resource.
     */
    fun checkSdkPresent(context: Context) {
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk")
        } catch (e: Exception) {
            throw NullPointerException(
                context.getString(R.string.MAX_Module_Null)
            )
        }
    }

    /**
     * A new MaxBannerProvider is made on each call, so no helper state carries over between banner
     * loads.
     */
    @Throws(JSONException::class)
    override fun loadBanner(
        activity: Activity,
        adUnit: String,
        vGroup: ViewGroup,
        params: ViewGroup.LayoutParams,
        adListener: GeekAdListener
    ) {
        // When there is no network, no helper is created, and the failure goes through
        // reportFailedRequest instead.
        if (UtilsApi.networkAvailable(activity.applicationContext)) {
            val bannerProvider = MaxBannerProvider()
            bannerProvider.load(activity, adUnit, vGroup, params, adListener)
        } else {
            reportFailedRequest(activity.applicationContext, adListener)
        }
    }

    /**
     * Same network check as the banner path, but it uses a new MaxInterstitialProvider and passes
     * sceneName through.
     */
    @Throws(JSONException::class)
    override fun loadInterstitialAd(
        activity: Activity, adUnit: String, sceneName: String, adListener: GeekAdListener
    ) {
        if (UtilsApi.networkAvailable(activity.applicationContext)) {
            val interstitialProvider = MaxInterstitialProvider()
            interstitialProvider.loadAd(activity, adUnit, sceneName, adListener)
        } else {
            reportFailedRequest(activity.applicationContext, adListener)
        }
    }

    /**
     * Native template ads follow the same pattern with a new MaxNativeAdProvider on each call.
     */
    @Throws(JSONException::class)
    override fun loadNativeTemplateAd(
        activity: Activity, adUnit: String, sceneName: String, adListener: GeekAdListener
    ) {
        if (UtilsApi.networkAvailable(activity.applicationContext)) {
            val nativeProvider = MaxNativeAdProvider()
            nativeProvider.loadAd(activity, adUnit, sceneName, adListener)
        } else {
            reportFailedRequest(activity.applicationContext, adListener)
        }
    }

    /**
     * App-open ads follow the same pattern with a new MaxAppOpenAdapter on each call.
     */
    @Throws(JSONException::class)
    override fun loadOpenAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekAdListener
    ) {
        if (UtilsApi.networkAvailable(activity.applicationContext)) {
            val openAdapter = MaxAppOpenAdapter()
            openAdapter.loadAd(activity, adUnit, sceneName, adListener)
        } else {
            reportFailedRequest(activity.applicationContext, adListener)
        }
    }

    /**
     * Takes a GeekRewardVideoAdListener instead of the plain listener. A new MaxRewardAdapter does
     * the load.
     */
    @Throws(JSONException::class)
    override fun loadRewardedAd(
        activity: Activity,
        adUnit: String,
        sceneName: String,
        adListener: GeekRewardVideoAdListener
    ) {
        if (UtilsApi.networkAvailable(activity.applicationContext)) {
            val rewardedProvider = MaxRewardAdapter()
            rewardedProvider.loadAd(activity, adUnit, sceneName, adListener)
        } else {
            reportFailedRequest(activity.applicationContext, adListener)
        }
    }
}
