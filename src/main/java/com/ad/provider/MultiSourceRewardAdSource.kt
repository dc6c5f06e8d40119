/*
 * Loads and shows a reward ad through a Shark AdWorker that is given two placements from one
 * "$"-joined unit string: the first from SURFING, the second from APPLOVIN_MAX or IRON_SOURCE.
 * loadRewardAd must run first, because through TrackedAdSource.loadAd it creates the
 * trackingAdListener that every worker callback forwards to, and only then does it build and start
 * a new worker. The worker callbacks set the loaded flag that isReady returns, and show only hands
 * off to the current worker. On each display an AdImpressionData is built from this source's
 * getters and passed to the listener set by addImpressionDataListener.
 */
package com.ad.provider

import android.app.Activity
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.AdSourceType
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.telredex.utils.sdkinfo.EssentialInfo
import com.obraren.shark.ad.AdListener
import com.obraren.shark.ad.adtype.SharkAdType
import com.obraren.shark.ad.adworker.AdWorker
import com.obraren.shark.ad.source.adsourcetype.SharkAdSourceType
import com.obraren.shark.ad.source.bean.ErrorInfo

class MultiSourceRewardAdSource : TrackedAdSource() {
    /**
     * Replaced on each loadRewardAd call and null until the first one, so show does nothing and
     * adEcpm returns 0.0 before then.
     */
    private var adWorker: AdWorker? = null
    private var impressionListener: GeekAdImpressionDataListener? = null
    /**
     * Set true by the worker's onAdLoaded, and false at the start of each load and on close;
     * isReady returns it as is.
     */
    private var loaded = false

    /**
     * Called from the worker's onAdShowed, before the tracking listener's onAdDisplayed; adRevenue
     * comes from adEcpm, and with no impression listener set the built object is dropped.
     */
    private fun sendImpressionData(activity: Activity) {
        val impressionData = AdImpressionData(getPlacementId())
        impressionData.userId = EssentialInfo.getGoogleId()
        impressionData.countryCode = EssentialInfo.getUserCountry(activity)
        impressionData.adTypeName = getAdTypeName()
        impressionData.adSourceName = getSourceName()
        impressionData.adSourceId = getSourceId()
        impressionData.adRevenue = adEcpm()
        impressionData.adPrecision = "publisher_defined"
        impressionListener?.onAdImpressionData(impressionData)
    }

    override fun getSourceName(): String = ""
    override fun getPlatformName() = "shark"
    override fun getPlacementId(): String = ""
    override fun getAdTypeName() = "reward"
    override fun isRewardVideo(): Boolean = true
    override fun getSourceId() = ""
    override fun getPlacementName() = ""
    override fun getAdTypeCode() = 6

    /**
     * Falls back to 0.0 when there is no worker, the worker has no adInfo, or its revenue is null.
     */
    override fun adEcpm(): Double = adWorker?.adInfo?.adRevenue?:0.0
    override fun addImpressionDataListener(listener: GeekAdImpressionDataListener?) {
        impressionListener = listener
    }

    override fun isReady(): Boolean {
        return loaded
    }

    override fun show(activity: Activity) {
        adWorker?.show(activity)
    }

    /**
     * adUnit must be exactly two ids joined by "$". With "a$b", "a" loads from SURFING and "b"
     * from APPLOVIN_MAX for SHARK_MAX, or from IRON_SOURCE for any other type, including null. "a"
     * or "a$b$c" fails with -1000.
     */
    fun loadRewardAd(activity: Activity, adUnit: String, type: AdSourceType?, scene: String?, adListener: GeekAdListener) {
        // Must come first, because it creates trackingAdListener and sessionId, which the worker
        // callbacks below use.
        super.loadAd(activity, adUnit, scene, adListener)
        // An ad from an earlier load is not shown by the new worker.
        loaded = false
        val configList = mutableListOf<AdWorker.AdSourceConfig>()
        // Kotlin's split takes "$" literally, not as a regex; "a$" gives ["a", ""], which passes
        // the size check with an empty second id.
        val ids = adUnit.split("$")
        if (ids.size != 2) {
            // This failure goes straight to adListener, so the tracking listener records nothing
            // for it, and no new worker is built or loaded.
            adListener.onAdLoadFailed(-1000, "请检查参数是否错误")
            return
        }
        // The SURFING config is always first in the list; only the second entry depends on type.
        configList.add(AdWorker.AdSourceConfig().apply {
            adSourceType = SharkAdSourceType.SURFING
            adPlacementId = ids[0]
        })
        if (type == AdSourceType.SHARK_MAX) {
            configList.add( AdWorker.AdSourceConfig().apply {
                adSourceType = SharkAdSourceType.APPLOVIN_MAX
                adPlacementId = ids[1]
            })
        } else {
            configList.add(AdWorker.AdSourceConfig().apply {
                adSourceType = SharkAdSourceType.IRON_SOURCE
                adPlacementId = ids[1]
            })
        }

        // Uses the activity given to this call; the previous worker, if any, is replaced, and no
        // further calls are made on it here.
        adWorker = AdWorker(AdWorker.AdWorkerParams.builder()
                .activity(activity)
                .adSourceConfig(configList)
                .adType(SharkAdType.REWARD)
                .build()).also {
            it.setAdListener(object : AdListener {
                override fun onAdClicked() {
                    trackingAdListener.onAdClicked()
                }

                override fun onAdClose() {
                    loaded = false
                    trackingAdListener.onAdHidden()
                }

                override fun onAdLoadFailed(errorInfo: ErrorInfo) {
                    trackingAdListener.onAdLoadFailed(errorInfo.code, errorInfo.message)
                }

                override fun onAdLoaded() {
                    loaded = true
                    trackingAdListener.onAdLoaded(this@MultiSourceRewardAdSource)
                }

                // No event is sent for finish; the reward is handled by onAdRewarded.
                override fun onAdFinished() {

                }

                override fun onAdRewarded() {
                    // Only a reward listener gets the reward event and onUserRewarded; for any
                    // other listener the reward is neither reported nor passed on.
                    if (trackingAdListener.wrappedListener is GeekRewardVideoAdListener) {
                        trackingAdListener.notifyRewarded()
                    }
                }

                override fun onAdShowFailed(errorInfo: ErrorInfo) {
                    trackingAdListener.onAdDisplayFailed(errorInfo.code, errorInfo.message)
                }

                override fun onAdShowed() {
                    sendImpressionData(activity)
                    trackingAdListener.onAdDisplayed()
                }
            })
        }
        // The !! holds because adWorker was assigned just above.
        adWorker!!.load()
    }
}
