/*
 * Wraps IronSource's process-wide interstitial API as one trackable ad source. loadAd installs a
 * LevelPlay listener that turns SDK callbacks into calls on the inherited trackingAdListener, then
 * initializes the interstitial unit, registers the impression listener and starts loading. The
 * impression listener stores the newest interstitial ImpressionData, and the source, placement and
 * revenue getters read from that. When a show succeeds, reportImpression builds an
 * AdImpressionData from those getters and passes it to the optional caller listener before
 * onAdDisplayed fires.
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
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.telredex.utils.sdkinfo.EssentialInfo

class IronSourceInterstitialAd : TrackedAdSource() {
    /**
     * Stays null until an interstitial impression arrives and is kept across reloads of the same
     * instance.
     */
    private var impressionData: ImpressionData? = null
    /** Keeps the latest interstitial impression's data; registered from load until close or destroy. */
    private val impressionListener = ImpressionDataListener {
        // Only impressions whose ad unit is interstitial, in any letter case, are kept; banner or
        // rewarded impressions leave the stored data unchanged.
        if (it.adUnit.equals("interstitial", ignoreCase = true)) impressionData = it
    }
    /**
     * When this is null, reportImpression still builds the data but delivers it to no one.
     */
    private var impressionDataListener: GeekAdImpressionDataListener? = null
    /**
     * Empty until loadAd runs; it becomes the placement id and the key of each reported
     * impression.
     */
    private var requestedAdUnit: String = ""

    override fun loadAd(
            activity: Activity,
            adUnit: String,
            sceneName: String?,
            adListener: GeekAdListener
    ) {
        // The base class runs first, and the callbacks below report through its
        // trackingAdListener.
        super.loadAd(activity, adUnit, sceneName, adListener)
        requestedAdUnit = adUnit
        IronSource.setLevelPlayInterstitialListener(object : LevelPlayInterstitialListener {
            override fun onAdReady(adInfo: AdInfo?) {
                // Passes this wrapper so the receiver can later call show or isReady on it.
                trackingAdListener.onAdLoaded(this@IronSourceInterstitialAd)
            }

            override fun onAdLoadFailed(error: IronSourceError?) {
                trackingAdListener.onAdLoadFailed(error!!.errorCode, error.errorMessage)
            }

            override fun onAdOpened(adInfo: AdInfo?) {
            }

            override fun onAdShowSucceeded(adInfo: AdInfo?) {
                // If the impression callback has not yet arrived, the report carries "" for the
                // source fields and 0.0 revenue.
                reportImpression(activity)
                trackingAdListener.onAdDisplayed()
            }

            override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
                trackingAdListener.onAdDisplayFailed(error!!.errorCode, error.errorMessage)
            }

            override fun onAdClicked(adInfo: AdInfo?) {
                trackingAdListener.onAdClicked()
            }

            override fun onAdClosed(adInfo: AdInfo?) {
                // Unregistering on close stops later impressions from overwriting the data this ad
                // reported.
                IronSource.removeImpressionDataListener(impressionListener)
                trackingAdListener.onAdHidden()
            }

        })
        IronSource.init(activity, adUnitId, IronSource.AD_UNIT.INTERSTITIAL)
        // The source, placement and revenue getters read the listener's data and fall back to ""
        // or 0.0 while it is null. A reload registers the listener once.
        IronSource.removeImpressionDataListener(impressionListener)
        IronSource.addImpressionDataListener(impressionListener)
        // The outcome arrives asynchronously through onAdReady or onAdLoadFailed above.
        IronSource.loadInterstitial()

    }

    override fun isReady(): Boolean {
        return IronSource.isInterstitialReady()
    }

    override fun destroy() {
        IronSource.removeImpressionDataListener(impressionListener)
    }

    override fun show(activity: Activity) {
        // When nothing is ready, the call does nothing, and no display-failure callback is sent.
        if (isReady()) {
            IronSource.showInterstitial()
        }
    }

    override fun addImpressionDataListener(adImpressionDataListener: GeekAdImpressionDataListener?) {
        this.impressionDataListener = adImpressionDataListener
    }

    override fun getSourceName(): String {
        return impressionData?.adNetwork ?: ""
    }

    override fun getPlacementName(): String {
        return impressionData?.instanceName ?: ""
    }

    override fun getPlacementId(): String {
        return requestedAdUnit
    }

    override fun getPlatformName(): String {
        return "ironsource"
    }

    override fun isInterstitial(): Boolean {
        return true
    }

    override fun adEcpm(): Double {
        // Converts per-impression revenue into eCPM: a revenue of 0.002 gives 2.0, and missing
        // data gives 0.0.
        return (impressionData?.revenue ?: 0.0) * 1000
    }

    override fun getAdTypeCode(): Int {
        return 3
    }

    override fun getSourceId(): String {
        return impressionData?.instanceId ?: ""
    }

    override fun needsSourceRequestReport(): Boolean {
        return true
    }

    override fun getAdTypeName(): String {
        return "interstitial"
    }

    private fun reportImpression(activity: Activity) {
        // The impression is keyed by the requested ad unit, and precision falls back to "" when no
        // impression data exists.
        val adImpressionData = AdImpressionData(requestedAdUnit)
        adImpressionData.userId = EssentialInfo.getGoogleId()
        adImpressionData.countryCode = EssentialInfo.getUserCountry(activity)
        adImpressionData.adTypeName = getAdTypeName()
        adImpressionData.adSourceName = getSourceName()
        adImpressionData.adSourceId = getSourceId()
        adImpressionData.adRevenue = adEcpm()
        adImpressionData.adPrecision = impressionData?.precision ?: ""
        impressionDataListener?.onAdImpressionData(adImpressionData)
    }
}
