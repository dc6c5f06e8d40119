/*
 * Loads and shows one interstitial through the Shark AdWorker, splitting a two-part adUnit into a
 * SURFING placement plus either an APPLOVIN_MAX or an IRON_SOURCE placement. Each
 * loadSharkInterstitial call builds a fresh worker, stores it in adWorker and attaches a listener
 * that passes load, click, display, hide and failure events to trackingAdListener while keeping
 * ready up to date. show, adEcpm and impression reporting all act on whichever worker the latest
 * load stored. Impressions go to the listener given to addImpressionDataListener.
 */
package com.ad.provider

import android.app.Activity

import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.AdSourceType
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.telredex.utils.sdkinfo.EssentialInfo
import com.obraren.shark.ad.AdListener
import com.obraren.shark.ad.adtype.SharkAdType
import com.obraren.shark.ad.adworker.AdWorker
import com.obraren.shark.ad.source.adsourcetype.SharkAdSourceType
import com.obraren.shark.ad.source.bean.ErrorInfo

/**
 * Interstitial backed by one AdWorker that holds two ad sources; ready stays true from a
 * successful load until the ad is closed or loaded again.
 */
class SharkInterstitialProvider : TrackedAdSource() {
    /**
     * Only onAdLoaded sets this; a new load and onAdClose clear it. Load or show failures leave it
     * unchanged.
     */
    private var ready: Boolean = false

    private var impressionListener: GeekAdImpressionDataListener? = null

    private var adWorker: AdWorker? = null

    /**
     * Builds an AdImpressionData from this provider's own getters, the device's user id and the
     * country read through the given activity, with adRevenue taken from adEcpm at show time; when
     * no listener has been registered, the record is built and then dropped.
     */
    private fun dispatchImpression(activity: Activity) {
        val impressionData = AdImpressionData(getPlacementId())
        impressionData.userId = EssentialInfo.getGoogleId()
        impressionData.countryCode = EssentialInfo.getUserCountry(activity)
        impressionData.adTypeName = getAdTypeName()
        impressionData.adSourceName = getSourceName()
        impressionData.adSourceId = getSourceId()
        impressionData.adRevenue = adEcpm()
        impressionData.adPrecision = "publisher_defined"
        impressionListener?.let {
            it.onAdImpressionData(impressionData)
        }
    }

    override fun getPlatformName(): String {
        return "shark"
    }

    override fun getAdTypeCode(): Int {
        return 3
    }

    override fun getAdTypeName(): String {
        return "interstitial"
    }

    override fun isInterstitial(): Boolean {
        return true
    }

    /**
     * Returns 0.0 before the first load, when there is no worker yet, and while the latest worker
     * has no adInfo; otherwise it returns that worker's adRevenue.
     */
    override fun adEcpm(): Double {
        adWorker?:let {
            return 0.0
        }
        val adInfo = adWorker!!.adInfo
        if (adInfo == null) {
            return 0.0
        } else {
            return adInfo.adRevenue
        }
    }

    override fun getSourceName(): String {
        return ""
    }

    override fun getSourceId(): String {
        return ""
    }

    override fun getPlacementId(): String {
        return "null"
    }

    override fun getPlacementName(): String {
        return ""
    }

    /**
     * Replaces any earlier listener; passing null stops impression reporting.
     */
    override fun addImpressionDataListener(listener: GeekAdImpressionDataListener?) {
        impressionListener = listener
    }

    override fun isReady(): Boolean {
        return ready
    }

    /**
     * Does nothing before any load; otherwise it asks the latest worker to show, without
     * consulting ready.
     */
    override fun show(activity: Activity) {
        adWorker?.show(activity)
    }

    /**
     * adUnit must hold exactly one '$', giving two placement ids: "a$b" splits into [a, b] and is
     * accepted, while "a" (size 1) or "a$b$c" (size 3) is rejected with code -1000. ids[0] always
     * goes to the SURFING source; ids[1] goes to APPLOVIN_MAX only for SHARK_MAX, and otherwise,
     * including a null adSourceType, to IRON_SOURCE.
     */
    fun loadSharkInterstitial(
        activity: Activity, adUnit: String, adSourceType: AdSourceType?,
        sceneName: String?, adListener: GeekAdListener
    ) {
        // Runs before the adUnit check, so the base load step and the reset of ready both happen
        // even for a rejected unit.
        super.loadAd(activity, adUnit, sceneName, adListener)
        // An ad from an earlier load is not shown by the new worker.
        ready = false
        val adSourceConfigs = ArrayList<AdWorker.AdSourceConfig>()
        val ids = adUnit.split("$")
        if (ids.size != 2) {
            // This failure goes straight to adListener rather than trackingAdListener, and
            // adWorker keeps the worker from the previous load.
            adListener.onAdLoadFailed(-1000, "请检查参数是否错误")
            return
        }
        val adSourceConfig = AdWorker.AdSourceConfig()
        adSourceConfig.adSourceType = SharkAdSourceType.SURFING
        adSourceConfig.adPlacementId = ids[0]
        adSourceConfigs.add(adSourceConfig)
        if(adSourceType == AdSourceType.SHARK_MAX){
            val adSourceConfig1 = AdWorker.AdSourceConfig()
            adSourceConfig1.adSourceType = SharkAdSourceType.APPLOVIN_MAX
            adSourceConfig1.adPlacementId = ids[1]
            adSourceConfigs.add(adSourceConfig1)
        }else{
            val adSourceConfig1 = AdWorker.AdSourceConfig()
            adSourceConfig1.adSourceType = SharkAdSourceType.IRON_SOURCE
            adSourceConfig1.adPlacementId = ids[1]
            adSourceConfigs.add(adSourceConfig1)
        }

        val sharkAdWorker = AdWorker(
            AdWorker.AdWorkerParams.builder().activity(activity)
                .adSourceConfig(adSourceConfigs).adType(SharkAdType.INTERSTITIAL)
                .build()
        )
        // Stored before load starts, so show and adEcpm refer to this worker from now on.
        adWorker = sharkAdWorker
        sharkAdWorker.setAdListener(object : AdListener {
            override fun onAdLoaded() {
                // Set before notifying, so a listener that checks isReady inside onAdLoaded sees
                // true.
                ready = true
                trackingAdListener.onAdLoaded(this@SharkInterstitialProvider)
            }

            override fun onAdRewarded() {
            }

            override fun onAdLoadFailed(errorInfo: ErrorInfo) {
                trackingAdListener.onAdLoadFailed(errorInfo.code, errorInfo.message)
            }

            override fun onAdClicked() {
                trackingAdListener.onAdClicked()
            }

            override fun onAdShowed() {
                // 3、广告显示成功
                dispatchImpression(activity)
                trackingAdListener.onAdDisplayed()
            }

            override fun onAdClose() {
                trackingAdListener.onAdHidden()
                // Cleared after onAdHidden, so isReady still returns true inside that callback.
                ready = false
            }

            override fun onAdFinished() {
            }

            override fun onAdShowFailed(errorInfo: ErrorInfo) {
                trackingAdListener.onAdDisplayFailed(errorInfo.code, errorInfo.message)
            }
        })
        // Started only after the listener is attached, so every callback raised by this load
        // reaches it.
        sharkAdWorker.load()
    }
}
