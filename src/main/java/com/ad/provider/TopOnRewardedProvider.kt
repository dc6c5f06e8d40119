/*
 * Wraps a TopOn (AnyThink SDK) rewarded video as a TrackedAdSource. loadAd calls super.loadAd,
 * creates an ATRewardVideoAd for the ad unit, registers a listener and then calls load().
 * Readiness is taken from the SDK's isAdReady. The listener passes load, display, click, close and
 * reward events to trackingAdListener. adInfo is set only when playback starts. Until then, ecpm,
 * source name, source id, placement id and precision use their fallback values. At playback start,
 * trackImpression builds an AdImpressionData from those getters and sends it to the registered
 * impression listener.
 */
package com.ad.provider

import android.app.Activity
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.telredex.utils.LogUtils
import com.telredex.utils.sdkinfo.EssentialInfo

internal class TopOnRewardedProvider : TrackedAdSource() {
    /**
     * Replaced on every loadAd, so show and isReady always act on the most recently created ad.
     */
    private var rewardVideoAd: ATRewardVideoAd? = null
    private var impressionListener: GeekAdImpressionDataListener? = null
    /**
     * Set only in onRewardedVideoAdPlayStart. Each getter that reads it returns its fallback
     * before the first playback.
     */
    private var adInfo: ATAdInfo? = null

    /**
     * TopOnAdProvider.getNetworkName turns the network firm id into a name. When there is no
     * adInfo yet, 0 is passed.
     */
    override fun getSourceName(): String {
        return TopOnAdProvider.getNetworkName(adInfo?.getNetworkFirmId() ?: 0)
    }

    /**
     * Called only after adInfo has been assigned, so revenue, source and precision describe the ad
     * that is starting to play.
     */
    private fun trackImpression(activity: Activity) {
        val impressionData = AdImpressionData(getPlacementId())
        impressionData.userId = EssentialInfo.getGoogleId()
        impressionData.countryCode = EssentialInfo.getUserCountry(activity)
        impressionData.adTypeName = getAdTypeName()
        impressionData.adSourceName = getSourceName()
        impressionData.adSourceId = getSourceId()
        impressionData.adRevenue = adEcpm()
        impressionData.adPrecision = adInfo?.getEcpmPrecision() ?: ""
        impressionListener?.onAdImpressionData(impressionData)
    }

    override fun adEcpm(): Double {
        return adInfo?.getEcpm() ?: 0.0
    }

    override fun addImpressionDataListener(listener: GeekAdImpressionDataListener?) {
        this.impressionListener = listener
    }

    override fun needsSourceRequestReport(): Boolean {
        return true
    }

    /**
     * Asks the SDK whether the ad is ready. Returns false while no ad object exists.
     */
    override fun isReady(): Boolean {
        return rewardVideoAd?.isAdReady() ?: false
    }

    override fun getSourceId(): String {
        return adInfo?.getNetworkPlacementId() ?: ""
    }

    override fun getAdTypeName(): String {
        return "reward"
    }

    override fun getAdTypeCode(): Int {
        return 6
    }

    override fun isRewardVideo(): Boolean {
        return true
    }

    /**
     * Does nothing unless the SDK reports the ad as ready.
     */
    override fun show(activity: Activity) {
        if (isReady()) {
            rewardVideoAd?.show(activity)
        }
    }

    override fun getPlacementId(): String {
        return adInfo?.getTopOnPlacementId() ?: ""
    }

    override fun getPlacementName(): String {
        return ""
    }

    override fun loadAd(
        activity: Activity, adUnit: String, sceneName: String?, adListener: GeekAdListener
    ) {
        super.loadAd(activity, adUnit, sceneName, adListener)
        // apply stores the new instance in rewardVideoAd before the listener is attached, so
        // isReady and show use it straight away.
        ATRewardVideoAd(activity, adUnit).apply {
            rewardVideoAd = this
            setAdListener(object : ATRewardVideoListener {
                override fun onRewardedVideoAdLoaded() {
                    this@TopOnRewardedProvider.trackingAdListener.onAdLoaded(this@TopOnRewardedProvider)
                }

                // TopOn errors are passed on by description only, so the code is always -1. If
                // adError is null, the message is null too.
                override fun onRewardedVideoAdFailed(adError: AdError?) {
                    this@TopOnRewardedProvider.trackingAdListener.onAdLoadFailed(-1, adError?.desc)
                }

                // The order matters: adInfo must be stored before trackImpression runs, because
                // the impression fields are read from it. The display event follows after that.
                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    this@TopOnRewardedProvider.adInfo = adInfo
                    trackImpression(activity)
                    this@TopOnRewardedProvider.trackingAdListener.onAdDisplayed()
                    LogUtils.i("TopOn", "onRewardedVideoAdPlayStart adInfo = $adInfo")
                }

                // Display failures, like load failures, always carry code -1 and the error
                // description.
                override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
                    this@TopOnRewardedProvider.trackingAdListener.onAdDisplayFailed(-1, adError?.desc)
                }

                // End of playback is only logged. No listener is notified.
                override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
                    LogUtils.i("TopOn", "onRewardedVideoAdPlayStart adInfo = $adInfo")
                }

                override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
                    this@TopOnRewardedProvider.trackingAdListener.onAdClicked()
                }

                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    this@TopOnRewardedProvider.trackingAdListener.onAdHidden()
                }

                // The reward is passed on only when the wrapped listener is a
                // GeekRewardVideoAdListener.
                override fun onReward(adInfo: ATAdInfo?) {
                    if (this@TopOnRewardedProvider.trackingAdListener.wrappedListener is GeekRewardVideoAdListener) {
                        this@TopOnRewardedProvider.trackingAdListener.notifyRewarded()
                    }
                }
            })
        }
        // load() is called after the listener is attached, so the load result reaches
        // trackingAdListener.
        rewardVideoAd?.load()
    }

    override fun getPlatformName(): String {
        return "TopOn"
    }
}
