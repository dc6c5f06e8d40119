/*
 * Adapts the IronSource SDK's app-wide rewarded video to a TrackedAdSource, forwarding SDK events
 * to trackingAdListener from the superclass. loadAd registers a LevelPlay rewarded listener and an
 * impression-data listener, then initializes the SDK for the given ad unit. The impression
 * listener stores the latest ImpressionData. The source name, placement name, source id and eCPM
 * getters all read that stored value, so they return empty strings or 0.0 until an impression has
 * arrived. The adAvailable flag makes sure onAdLoaded is reported at most once per instance,
 * whether it comes from the SDK callback or from the ready check after init.
 */
package com.ad.provider

import android.app.Activity
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import com.telredex.utils.sdkinfo.EssentialInfo

class IronSourceRewardedAd : TrackedAdSource() {
    var impressionData: ImpressionData? = null
    var impressionDataListener: GeekAdImpressionDataListener? = null
    /** Registered from load until close or destroy. */
    private val impressionListener = ImpressionDataListener { impressionData = it }

    override fun getSourceName(): String {
        return impressionData?.adNetwork ?: ""
    }

    override fun getPlacementName(): String {
        return impressionData?.instanceName ?: ""
    }

    override fun adEcpm(): Double {
        // The revenue is scaled by 1000, so a revenue of 0.002 gives 2.0; if there is no
        // impression data or no revenue, the result is 0.0.
        return impressionData?.revenue?.times(1000) ?: 0.0
    }

    override fun addImpressionDataListener(impressionDataListener: GeekAdImpressionDataListener?) {
        this.impressionDataListener = impressionDataListener
    }

    override fun isReady(): Boolean {
        return IronSource.isRewardedVideoAvailable()
    }

    override fun destroy() {
        IronSource.removeImpressionDataListener(impressionListener)
    }

    /**
     * Only ever set to true, either on the first availability callback or in the ready check after
     * init. Later onAdAvailable calls therefore never report a second load, and onAdUnavailable
     * reports a failure only before the first availability.
     */
    var adAvailable = false
    var adUnit = ""

    override fun getSourceId(): String {
        return impressionData?.instanceId ?: ""
    }

    override fun show(activity: Activity) {
        // If no video is available, nothing is shown and no callback is raised.
        if (isReady()) {
            IronSource.showRewardedVideo()
        }
    }

    override fun getPlatformName(): String {
        return "ironsource"
    }

    override fun isRewardVideo(): Boolean {
        return true
    }

    override fun needsSourceRequestReport(): Boolean {
        return true
    }

    override fun getPlacementId(): String {
        return adUnit
    }

    override fun getAdTypeCode(): Int {
        return 6
    }

    override fun getAdTypeName(): String {
        return "reward"
    }

    /**
     * Combines adUnit, user and country info and the current getter values into one report. When
     * no impression has been stored yet, the source fields are empty, the revenue is 0.0 and the
     * precision is empty.
     */
    fun sendImpressionData(activity: Activity) {
        val adImpressionData = AdImpressionData(adUnit).apply {
            userId = EssentialInfo.getGoogleId()
            countryCode = EssentialInfo.getUserCountry(activity)
            adTypeName = this@IronSourceRewardedAd.getAdTypeName()
            adSourceName = this@IronSourceRewardedAd.getSourceName()
            adSourceId = this@IronSourceRewardedAd.getSourceId()
            adRevenue = adEcpm()
            adPrecision = impressionData?.precision ?: ""
        }
        impressionDataListener?.onAdImpressionData(adImpressionData)
    }

    override fun loadAd(
        activity: Activity,
        adUnit: String,
        sceneName: String?,
        adListener: GeekAdListener
    ) {
        super.loadAd(activity, adUnit, sceneName, adListener)
        this.adUnit = adUnit
        // Replaces the rewarded listener for the whole SDK; the object captures activity so that
        // onAdOpened can send impression data.
        IronSource.setLevelPlayRewardedVideoListener(object : LevelPlayRewardedVideoListener {
            override fun onAdAvailable(adInfo: AdInfo) {
                if (!adAvailable) {
                    adAvailable = true
                    trackingAdListener.onAdLoaded(this@IronSourceRewardedAd)
                }
            }

            override fun onAdClicked(placement: Placement, adInfo: AdInfo) {
                trackingAdListener.onAdClicked()
            }

            override fun onAdClosed(adInfo: AdInfo) {
                // Stops further updates to impressionData after close; the last stored impression
                // stays readable.
                IronSource.removeImpressionDataListener(impressionListener)
                trackingAdListener.onAdHidden()
            }

            override fun onAdOpened(adInfo: AdInfo) {
                // Impression data goes out before onAdDisplayed, so it reflects the impression
                // stored at open time.
                sendImpressionData(activity)
                trackingAdListener.onAdDisplayed()
            }

            override fun onAdRewarded(placement: Placement, adInfo: AdInfo) {
                trackingAdListener.notifyRewarded()
            }

            override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
                trackingAdListener.onAdDisplayFailed(error.errorCode, error.errorMessage)

            }

            override fun onAdUnavailable() {
                if (!adAvailable) {
                    // Reported only while nothing has become available yet, with the fixed code
                    // -1000.
                    trackingAdListener.onAdLoadFailed(-1000, "未知原因")
                }
            }

        })
        // Removing before adding keeps repeated loadAd calls from registering the same listener
        // twice.
        IronSource.removeImpressionDataListener(impressionListener)
        IronSource.addImpressionDataListener(impressionListener)
        // Init runs after both listeners are in place, so callbacks fired during initialization
        // are not missed.
        IronSource.init(activity, adUnit, IronSource.AD_UNIT.REWARDED_VIDEO)
        // Covers a video that is already available before any callback arrives; setting
        // adAvailable keeps a later onAdAvailable from reporting the load a second time.
        if (isReady()) {
            adAvailable = true
            trackingAdListener.onAdLoaded(this)
        }
    }

}
