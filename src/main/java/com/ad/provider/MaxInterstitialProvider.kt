/*
 * Wraps an AppLovin MAX interstitial ad for the shared ad source interface. loadAd creates a
 * MaxInterstitialAd and forwards its callbacks to trackingAdListener from the TrackedAdSource
 * base. It keeps the latest MaxAd so the getters can report unit id, network and revenue. When the
 * ad is displayed, an AdImpressionData record is built from those getters and passed to the
 * listener set by addImpressionDataListener. isReady and show use the interstitial from the last
 * load, so loadAd must run before either.
 */
package com.ad.provider

import android.app.Activity
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.telredex.utils.sdkinfo.EssentialInfo

class MaxInterstitialProvider : TrackedAdSource() {
    private var ad: MaxAd? = null
    private var interstitialAd: MaxInterstitialAd? = null
    private var impressionDataListener: GeekAdImpressionDataListener? = null


    /**
     * MAX reports revenue per impression, and times 1000 gives eCPM: 0.0025 becomes 2.5. Before
     * any ad has loaded the result is 0.0.
     */
    override fun adEcpm(): Double = ad?.run { revenue * 1000 } ?: 0.0

    override fun loadAd(
        activity: Activity,
        adUnit: String,
        scene: String?,
        adListener: GeekAdListener
    ) {
        super.loadAd(activity, adUnit, scene, adListener)
        // Each call creates a new MaxInterstitialAd, which replaces the one from any earlier load;
        // that one is destroyed first.
        this.interstitialAd?.destroy()
        val interstitialAd = MaxInterstitialAd(adUnit, activity)
        this.interstitialAd = interstitialAd
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                this@MaxInterstitialProvider.ad = ad
                trackingAdListener.onAdLoaded(this@MaxInterstitialProvider)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // The displayed ad is stored again before trackImpression, so the impression
                // record reads this ad's revenue and network.
                this@MaxInterstitialProvider.ad = ad
                trackImpression(activity)
                trackingAdListener.onAdDisplayed()
            }

            override fun onAdHidden(ad: MaxAd) {
                trackingAdListener.onAdHidden()
            }

            override fun onAdClicked(ad: MaxAd) {
                trackingAdListener.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Load and display failures pass the MAX error code and message through unchanged.
                trackingAdListener.onAdLoadFailed(error.code, error.message)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                trackingAdListener.onAdDisplayFailed(error.code, error.message)
            }
        })

        // Load an interstitial ad
        interstitialAd.loadAd()
    }

    override fun getAdTypeCode(): Int {
        return 3
    }

    override fun getAdTypeName(): String = "interstitial"

    override fun getPlatformName(): String {
        return "max"
    }

    override fun getPlacementId(): String {
        // Empty until an ad has loaded.
        return ad?.adUnitId ?: ""
    }

    override fun getPlacementName(): String {
        return ""
    }

    override fun addImpressionDataListener(listener: GeekAdImpressionDataListener?) {
        this.impressionDataListener = listener
    }

    override fun getSourceId(): String {
        return ad?.networkPlacement ?: ""
    }

    override fun getSourceName(): String {
        return ad?.networkName ?: ""
    }

    override fun isInterstitial(): Boolean = true

    override fun isReady(): Boolean {
        // Requires a prior loadAd; while interstitialAd is still null, the !! throws.
        return interstitialAd!!.isReady
    }

    override fun show(activity: Activity) {
        // When the ad is not ready nothing happens, and no display-failed callback is sent.
        if (isReady()) {
            interstitialAd!!.showAd()
        }
    }

    /**
     * If no ad is stored, placement, source and precision become empty strings and revenue is 0.0.
     * Nothing is sent if no impression listener has been set.
     */
    private fun trackImpression(activity: Activity) {
        val data = AdImpressionData(getPlacementId())
        data.userId = EssentialInfo.getGoogleId()
        data.countryCode = EssentialInfo.getUserCountry(activity)
        data.adTypeName = getAdTypeName()
        data.adSourceName = getSourceName()
        data.adSourceId = getSourceId()
        data.adRevenue = adEcpm()
        data.adPrecision = ad?.revenuePrecision ?: ""
        impressionDataListener?.onAdImpressionData(data)
    }

}
