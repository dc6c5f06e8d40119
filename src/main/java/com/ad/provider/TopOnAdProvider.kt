/*
 * Acts as the single TopOn-backed AdLoadProvider: initSdk prepares ATSDK and returns this object,
 * and the load methods dispatch requests. Banner, interstitial and rewarded requests are first
 * packed into a GoogleInternetListener and handed to UtilsApi.connectGoogleInternet. When the ping
 * succeeds, a new TopOnBannerAd, TopOnInterstitialProvider or TopOnRewardedProvider loads the ad;
 * when it fails, reportNetworkFailure reports it to the caller's listener. Native template and
 * open ads fail at once, and getNetworkName turns numeric network ids into display names from a
 * fixed table.
 */
package com.ad.provider

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.ad.provider.core.AdLoadProvider
import com.ad.provider.core.AdProviderParams
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.anythink.core.api.ATSDK
import com.telredex.utils.LogUtils
import com.telredex.utils.UtilsApi
import com.telredex.utils.ping.GoogleInternetListener
import com.telredex.utils.sdkinfo.EssentialInfo

object TopOnAdProvider : AdLoadProvider() {

    /**
     * Fixed lookup from firm id to network display name, read only by getNetworkName; ids without
     * an entry, such as 18 or 20, resolve to an empty name.
     */
    private var networkNames: Map<Int, String> =
        mutableMapOf(
            1 to "Facebook",
            2 to "Admob",
            3 to "Inmobi",
            4 to "Flurry",
            5 to "Applovin",
            6 to "Mintegral",
            7 to "Mopub",
            8 to "GDT",
            9 to "Chartboost",
            10 to "Tapjoy",
            11 to "Ironsource",
            12 to "UnityAds",
            13 to "Vungle",
            14 to "Adcolony",
            15 to "CSJ",
            16 to "聚量传媒",
            17 to "Oneway",
            19 to "金山云",
            22 to "Baidu",
            23 to "Nend",
            24 to "Maio",
            25 to "Start.io",
            26 to "SuperAwesome",
            28 to "快手",
            29 to "Sigmob",
            32 to "MyTarget",
            35 to "MyOffer",
            36 to "Ogury",
            37 to "Fyber",
            39 to "Huawei",
            40 to "Helium",
            45 to "Kidoz",
            49 to "米盟",
            50 to "Pangle",
            51 to "Klevin",
            66 to "TopOn Adx"
        )

    /**
     * Checks that the SDK is present, applies the debug settings, registers the custom user id and
     * then calls ATSDK.init with the app id and key; every context handed to ATSDK is the
     * application context.
     */
    fun initSdk(context: Context, adProviderParams: AdProviderParams): AdLoadProvider {
        // Throws before any ATSDK call when the SDK classes are absent.
        checkSdkPresent(context.applicationContext)

        // isDebug switches network logging and the ad logo on or off together.
        ATSDK.setNetworkLogDebug(adProviderParams.isDebug)

        // 开启或关闭水印
        ATSDK.setAdLogoVisible(adProviderParams.isDebug)


        // 查看当前使用的SDK版本号名称
        LogUtils.i("TopOn", "SDK version: " + ATSDK.getSDKVersionName())

        // Joins the product id and the Android id with a hyphen, so prdId "p1" and Android id
        // "abc" give "p1-abc"; it is registered as user_id before ATSDK.init runs.
        val uId:String = String.format("%s-%s",EssentialInfo.prdId,UtilsApi.getAndroidId(context.applicationContext))
        val customData = HashMap<String, String>()
        customData["user_id"] = uId
        ATSDK.initCustomMap(customData)

        // 集成检测
        if (adProviderParams.isDebug)
            // Integration checking runs only when isDebug is true.
            ATSDK.integrationChecking(context.applicationContext)

        LogUtils.e("TopOn","adProviderParams.topOnAppId = " + adProviderParams.topOnAppId)
        // 传参1 context ，需要为application级别的Context
        // 传参2 ATSDK初始ID
        // 传参3 ATSDK初始KEY
        // SDK 初始化，必接代码
        ATSDK.init(context.applicationContext, adProviderParams.topOnAppId, adProviderParams.topOnAppKey)

        // 测试模式获取 deviceID，稍后测试广告添加测试设备所需 ID
        if (adProviderParams.isDebug) {
            // logDeviceInfo is passed as a function reference and receives the device info string.
            ATSDK.testModeDeviceInfo(context.applicationContext, ::logDeviceInfo)
        }
        // Returns the singleton so callers can keep it as an AdLoadProvider.
        return this
    }

    // 测试模式获取 deviceID，稍后测试广告添加测试设备所需 ID
    fun logDeviceInfo(deviceInfo: String) {
        LogUtils.i("TopOn", "deviceInfo: $deviceInfo")
    }

    override fun loadBanner(
        activity: Activity, adUnit: String, vGroup: ViewGroup,
        params: ViewGroup.LayoutParams, adListener: GeekAdListener
    ) {
        // No ad object is created until the connectivity ping reports back; the view group and
        // layout params are carried in the listener until then.
        UtilsApi.connectGoogleInternet(
            BannerConnectListener(activity, adListener, adUnit, vGroup, params)
        )
    }

    override fun loadInterstitialAd(
        activity: Activity, adUnit: String, sceneName: String, adListener: GeekAdListener
    ) {
        UtilsApi.connectGoogleInternet(
            InterstitialConnectListener(activity, adListener, adUnit, sceneName)
        )
    }

    override fun loadNativeTemplateAd(
        activity: Activity, adUnit: String, sceneName: String, adListener: GeekAdListener
    ) {
        // Fails synchronously with code -1000 without touching the SDK or the network.
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadOpenAd(
        activity: Activity, adUnit: String, sceneName: String, adListener: GeekAdListener
    ) {
        // Same immediate -1000 failure as loadNativeTemplateAd.
        adListener.onAdLoadFailed(-1000, "该广告不支持这种类型")
    }

    override fun loadRewardedAd(
        activity: Activity, adUnit: String, sceneName: String, adListener: GeekRewardVideoAdListener
    ) {
        // The listener stays typed as GeekRewardVideoAdListener through the ping, so the rewarded
        // provider receives the reward-capable listener.
        UtilsApi.connectGoogleInternet(
            RewardedConnectListener(activity, adListener, adUnit, sceneName)
        )
    }

    private fun checkSdkPresent(context: Context) {
        try {
            // Looking up ATAdInfo by name serves as the presence test; the class itself is not
            // used.
            Class.forName("com.anythink.core.api.ATAdInfo")
        } catch (e: java.lang.Exception) {
            // Any Exception from the lookup becomes a NullPointerException whose message is the
            // TopOn_Module_Null string resource, so initSdk stops here.
            throw NullPointerException(context.getString(R.string.TopOn_Module_Null))
        }
    }

    //获取广告网络名称转换
    fun getNetworkName(firmId:Int):String{
        // Unknown ids return an empty string instead of null: 2 gives "Admob", while 18 gives "".
        return networkNames.get(firmId) ?: ""
    }

    /**
     * Holds one banner request until the connectivity ping answers; loadBanner makes a new
     * instance for each call.
     */
    class BannerConnectListener(
        private val activity: Activity,
        private val adListener: GeekAdListener,
        private val adUnit: String,
        private val vGroup: ViewGroup,
        private val params: ViewGroup.LayoutParams
    ) : GoogleInternetListener {
        override fun pingResult(success: Boolean) {
            if (!success) {
                // On a failed ping, the error reaches the caller's listener through
                // reportNetworkFailure with the application context, and nothing loads.
                reportNetworkFailure(activity.applicationContext, adListener)
                return
            }
            // Each successful ping builds a new TopOnBannerAd, so no banner instance is reused
            // across requests.
            TopOnBannerAd().load(activity, adUnit, vGroup, params, adListener);
        }

    }

    /**
     * Same deferral for interstitials; sceneName is nullable here, although loadInterstitialAd
     * always passes a non-null value.
     */
    class InterstitialConnectListener(
        private val activity: Activity,
        private val adListener: GeekAdListener,
        private val adUnit: String,
        private val sceneName: String?
    ) : GoogleInternetListener {
        override fun pingResult(success: Boolean) {
            if (!success) {
                reportNetworkFailure(activity.applicationContext, adListener)
                return
            }
            // A fresh TopOnInterstitialProvider per request performs the actual load and receives
            // the caller's listener.
            TopOnInterstitialProvider().loadAd(activity, adUnit, sceneName, adListener)
        }

    }

    /**
     * Rewarded counterpart of InterstitialConnectListener, keeping the rewarded listener type
     * through the ping.
     */
    class RewardedConnectListener(
        private val activity: Activity,
        private val adListener: GeekRewardVideoAdListener,
        private val adUnit: String,
        private val sceneName: String?
    ) : GoogleInternetListener {
        override fun pingResult(success: Boolean) {
            if (!success) {
                reportNetworkFailure(activity.applicationContext, adListener)
                return
            }
            // A fresh TopOnRewardedProvider per successful ping loads the ad with the rewarded
            // listener.
            TopOnRewardedProvider().loadAd(activity, adUnit, sceneName, adListener)
        }

    }
}
