/*
 * Wraps an AppLovin MAX app-open ad behind the TrackedAdSource contract. loadAd creates the
 * MaxAppOpenAd, attaches a listener that forwards each MAX callback to trackingAdListener, then
 * starts the load, and show displays the ad only when isReady is true. The listener keeps the
 * latest MaxAd in currentAd on load and display. The getters, adEcpm and reportImpression all read
 * currentAd, so they return empty strings or 0.0 until a load succeeds. On display, impression
 * data goes to the listener set through addImpressionDataListener before onAdDisplayed is
 * forwarded.
 */
package com.ad.provider

import android.app.Activity

import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.telredex.utils.sdkinfo.EssentialInfo

/** AppOpen ad adapter via AppLovin MAX. */
class MaxAppOpenAdapter : TrackedAdSource() {

    /**
     * Last ad delivered by MAX; it stays null until onAdLoaded or onAdDisplayed fires, which is
     * why each getter falls back to an empty string.
     */
    private var currentAd: MaxAd? = null

    private var appOpenAd: MaxAppOpenAd? = null

    override fun isReady(): Boolean {
        // Requires loadAd to have run first; before that appOpenAd is null and the !! throws.
        return appOpenAd!!.isReady()
    }

    override fun getSourceName(): String {
        return currentAd?.networkName ?: ""
    }

    override fun getSourceId(): String {
        return currentAd?.networkPlacement ?: ""
    }

    override fun getPlacementId(): String {
        return currentAd?.adUnitId ?: ""
    }

    override fun getPlatformName(): String {
        return "max"
    }

    override fun getAdTypeCode(): Int {
        return 5
    }

    override fun getAdTypeName(): String {
        return "splash"
    }

    override fun getPlacementName(): String {
        return ""
    }

    override fun isOpenAd(): Boolean {
        return true
    }

    override fun loadAd(activity: Activity, adUnit: String, scene: String?, adListener: GeekAdListener) {
        super.loadAd(activity, adUnit, scene, adListener)
        // Each call builds a new MaxAppOpenAd and replaces the previous one, so isReady and show
        // act only on the most recent load.
        appOpenAd = MaxAppOpenAd(adUnit, activity)
        appOpenAd!!.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                currentAd = ad
                trackingAdListener.onAdLoaded(this@MaxAppOpenAdapter)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                trackingAdListener.onAdLoadFailed(error.code, error.message)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // Set before reportImpression so the placement, source and revenue it reads
                // describe this displayed ad.
                currentAd = ad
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

        appOpenAd!!.loadAd()
    }

    override fun show(activity: Activity) {
        if (isReady()) {
            appOpenAd!!.showAd()
        }
    }

    /** Receives the impression data of displayed ads. */
    private var impressionListener: GeekAdImpressionDataListener? = null

    override fun adEcpm(): Double {
        // Converts per-impression revenue to a per-thousand value, so revenue 0.0025 gives 2.5;
        // with no ad yet it returns 0.0.
        return currentAd?.let { it.revenue * 1000 } ?: 0.0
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
        val precision = currentAd?.revenuePrecision
        data.adPrecision = if (precision == null) "" else precision
        // Nothing is reported when no impression listener has been set.
        impressionListener?.onAdImpressionData(data)
    }
}
