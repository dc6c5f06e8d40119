/*
 * Wraps an AppLovin MAX rewarded ad behind the TrackedAdSource contract and adds a reward callback
 * to the usual load, display and click events. loadAd obtains the MaxRewardedAd for the ad unit,
 * attaches a listener that forwards each MAX event to trackingAdListener, then starts the load,
 * and show runs only when isReady is true. The public ad field holds the latest MaxAd from load or
 * display. The getters, adEcpm and reportImpression read that field and fall back to empty strings
 * or 0.0 before any load succeeds. On display, impression data is built and passed on before
 * onAdDisplayed is forwarded.
 */
package com.ad.provider

import android.app.Activity

import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.telredex.utils.sdkinfo.EssentialInfo

/** Reward ad adapter via AppLovin MAX. */
class MaxRewardAdapter : TrackedAdSource() {

    /**
     * Public and writable from outside, so anything assigned here changes what the getters and the
     * impression report return.
     */
    var ad: MaxAd? = null

    var rewardedAd: MaxRewardedAd? = null

    /**
     * Needs loadAd to have run; before that rewardedAd is null and the !! throws.
     */
    override fun isReady(): Boolean {
        return rewardedAd!!.isReady
    }

    override fun getSourceName(): String {
        return ad?.networkName ?: ""
    }

    override fun getSourceId(): String {
        return ad?.networkPlacement ?: ""
    }

    override fun getPlacementId(): String {
        return ad?.adUnitId ?: ""
    }

    override fun getPlatformName(): String {
        return "max"
    }

    override fun getAdTypeCode(): Int {
        return 6
    }

    override fun getAdTypeName(): String {
        return "reward"
    }

    override fun getPlacementName(): String {
        return ""
    }

    override fun isRewardVideo(): Boolean {
        return true
    }

    override fun loadAd(activity: Activity, adUnit: String, scene: String?, adListener: GeekAdListener) {
        super.loadAd(activity, adUnit, scene, adListener)
        rewardedAd = MaxRewardedAd.getInstance(adUnit, activity)
        // The listener is set again on each load, so its callbacks report through this adapter and
        // capture the activity from the latest call.
        rewardedAd!!.setListener(object : MaxRewardedAdListener {
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                // 通知回调
                // The reward is forwarded only when the wrapped listener is a reward-video
                // listener. Other listeners never receive it.
                if (trackingAdListener.wrappedListener is GeekRewardVideoAdListener) {
                    trackingAdListener.notifyRewarded()
                }
            }

            override fun onAdLoaded(ad: MaxAd) {
                // The qualified name is needed because the callback parameter ad shadows the
                // field.
                this@MaxRewardAdapter.ad = ad
                trackingAdListener.onAdLoaded(this@MaxRewardAdapter)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                trackingAdListener.onAdLoadFailed(error.code, error.message)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // Stored before reportImpression so the report reads this displayed ad rather than
                // the one from load.
                this@MaxRewardAdapter.ad = ad
                reportImpression(activity)
                trackingAdListener.onAdDisplayed()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                trackingAdListener.onAdDisplayFailed(error.code, error.message)
            }

            override fun onAdHidden(ad: MaxAd) {
                trackingAdListener.onAdHidden()
            }

            override fun onAdClicked(ad: MaxAd) {
                trackingAdListener.onAdClicked()
            }
        })

        rewardedAd!!.loadAd()
    }

    override fun show(activity: Activity) {
        if (isReady()) {
            rewardedAd!!.showAd()
        }
    }

    /** Receives the impression data of displayed ads. */
    private var impressionListener: GeekAdImpressionDataListener? = null

    override fun adEcpm(): Double {
        // Revenue times 1000, so 0.004 gives 4.0; with ad still null the result is 0.0.
        return ad?.let { it.revenue * 1000 } ?: 0.0
    }

    override fun addImpressionDataListener(listener: GeekAdImpressionDataListener?) {
        impressionListener = listener
    }

    /** Builds the impression data of the displayed ad and passes it to the impression listener. */
    private fun reportImpression(activity: Activity) {
        val data = AdImpressionData(getPlacementId())
        data.userId = EssentialInfo.getGoogleId()
        data.countryCode = EssentialInfo.getUserCountry(activity)
        data.adTypeName = getAdTypeName()
        data.adSourceName = getSourceName()
        data.adSourceId = getSourceId()
        // adRevenue receives the per-thousand figure from adEcpm, not the raw revenue.
        data.adRevenue = adEcpm()
        val precision = ad?.revenuePrecision
        // A missing precision becomes an empty string.
        data.adPrecision = if (precision == null) "" else precision
        // Skipped silently when no listener was added.
        impressionListener?.onAdImpressionData(data)
    }
}
