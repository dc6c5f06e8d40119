/*
 * Wraps a rewarded ad from the surfing SDK as a TrackedAdSource. loadAd calls super.loadAd and
 * then RewardedAd.load. Only the cache-success callback stores the ad, which makes isReady true,
 * and then reports onAdLoaded. show attaches a show callback just before showing. That callback
 * passes display, failure, click, close and reward events to trackingAdListener. On a successful
 * show, it also builds an AdImpressionData record for the listener set through
 * addImpressionDataListener. Revenue is the stored ad's ecpm, or 0.0 when no ad is stored.
 */
package com.ad.provider

import android.app.Activity
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.telredex.utils.sdkinfo.EssentialInfo
import com.obraren.surfing.module.listener.AdError
import com.obraren.surfing.module.listener.rewarded.RewardedAdLoadCallback
import com.obraren.surfing.module.listener.rewarded.RewardedAdShowCallback
import com.obraren.surfing.module.rewarded.RewardedAd

internal class SurfingRewardedProvider : TrackedAdSource() {
    /**
     * Assigned only in onAdCacheSuccess and null until then. isReady simply reports whether it is
     * set.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Holds one listener at a time. Each call to addImpressionDataListener replaces the previous
     * one, and passing null clears it.
     */
    private var impressionListener: GeekAdImpressionDataListener? = null

    /**
     * Fills the record from this class's own getters, so placement, source name and source id are
     * the fixed values returned below. Precision is fixed to publisher_defined. Nothing is sent if
     * no impression listener is registered.
     */
    private fun trackImpression(activity: Activity) {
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

    /**
     * Reads the ecpm from the stored ad each time it is called. Before a successful load there is
     * no ad, so it returns 0.0.
     */
    override fun adEcpm(): Double {
        return rewardedAd?.ecpm ?: 0.0
    }

    override fun getSourceId(): String {
        return ""
    }

    override fun getSourceName(): String {
        return ""
    }

    override fun addImpressionDataListener(listener: GeekAdImpressionDataListener?) {
        this.impressionListener = listener
    }

    override fun isRewardVideo(): Boolean {
        return true
    }

    override fun getPlacementId(): String {
        return ""
    }

    override fun getPlacementName(): String {
        return ""
    }

    override fun getAdTypeName(): String {
        return "reward"
    }

    override fun getAdTypeCode(): Int {
        return 6
    }

    override fun isReady(): Boolean {
        return rewardedAd != null
    }

    /**
     * When no ad is stored, nothing is shown and no callback fires, so the caller receives no
     * event.
     */
    override fun show(activity: Activity) {
        if (isReady()) {
            // The callback is attached on each show, before show() is called. The !! assertion
            // depends on the isReady check just above.
            rewardedAd!!.setShowCallback(object : RewardedAdShowCallback {
                override fun onAdShowSuccess() {
                    // The impression record is sent before onAdDisplayed.
                    trackImpression(activity)
                    this@SurfingRewardedProvider.trackingAdListener.onAdDisplayed()
                }

                override fun onAdShowFailedTo(error: AdError) {
                    this@SurfingRewardedProvider.trackingAdListener.onAdDisplayFailed(
                        error.code, error.msg
                    )
                }

                override fun onAdClick() {
                    this@SurfingRewardedProvider.trackingAdListener.onAdClicked()
                }

                override fun onAdClose() {
                    this@SurfingRewardedProvider.trackingAdListener.onAdHidden()
                }

                // The reward is passed on only when the wrapped listener is a
                // GeekRewardVideoAdListener. Other listener types get no reward event.
                override fun onAdReward() {
                    if (this@SurfingRewardedProvider.trackingAdListener.wrappedListener is GeekRewardVideoAdListener) {
                        this@SurfingRewardedProvider.trackingAdListener.notifyRewarded()
                    }
                }
            })
            rewardedAd!!.show(activity)
        }
    }

    override fun loadAd(
        activity: Activity, adUnit: String, sceneName: String?, adListener: GeekAdListener
    ) {
        super.loadAd(activity, adUnit, sceneName, adListener)
        // onAdLoaded is left empty, so success is reported only once the ad is cached and stored.
        RewardedAd.load(activity, adUnit, object : RewardedAdLoadCallback {
            override fun onAdLoaded() {}

            override fun onAdCacheSuccess(rewardedAd: RewardedAd) {
                this@SurfingRewardedProvider.rewardedAd = rewardedAd
                this@SurfingRewardedProvider.trackingAdListener.onAdLoaded(this@SurfingRewardedProvider)
            }

            // The SDK's error code and message are passed to trackingAdListener unchanged.
            override fun onAdFailedToLoad(error: AdError) {
                this@SurfingRewardedProvider.trackingAdListener.onAdLoadFailed(
                    error.code, error.msg
                )
            }
        })
    }

    override fun getPlatformName(): String {
        return "surfing"
    }
}
