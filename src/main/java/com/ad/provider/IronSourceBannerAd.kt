/*
 * Wraps an IronSource LevelPlay banner as a tracked ad source. `load` stores the target container
 * and layout params, initializes the SDK for banners and creates a banner layout. It gives that
 * layout a listener that sets the loaded flag and forwards events to trackingAdListener, then
 * registers a global impression-data listener before requesting the banner. `show` attaches the
 * layout once it has loaded, and the first banner impression seen while shown is reported. The
 * latest impression data backs the source, instance, revenue and precision getters. `destroy`
 * detaches and destroys the layout and unregisters the impression listener.
 */
package com.ad.provider

import android.app.Activity
import android.view.ViewGroup
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import com.telredex.utils.sdkinfo.EssentialInfo

internal class IronSourceBannerAd: TrackedAdSource() {

    /**
     * Set by show and cleared by destroy or dismissal; it stops a second show from adding the
     * layout again and gates impression reporting.
     */
    private var shown: Boolean = false
    /**
     * Reset on every load, so at most one impression is reported per load.
     */
    private var impressionReported: Boolean = false
    private var appKey: String = ""
    private var loaded: Boolean = false
    private var bannerLayout: IronSourceBannerLayout? = null
    private var container: ViewGroup? = null
    private var layoutParams: ViewGroup.LayoutParams? = null
    private var impressionDataListener: GeekAdImpressionDataListener? = null
    private var impressionData: ImpressionData? = null
    private var impressionListener: ImpressionDataListener? = null

    /**
     * Empty until a banner impression arrives, and empty again after destroy clears
     * impressionData.
     */
    override fun getSourceName(): String = impressionData?.adNetwork ?: ""

    override fun getAdTypeName(): String = "banner"

    override fun getAdTypeCode(): Int = 2

    override fun getPlatformName(): String = "ironsource"

    override fun getSourceId(): String = impressionData?.instanceId ?: ""

    override fun getPlacementName(): String = impressionData?.instanceName ?: ""

    /**
     * The app key passed to load serves as the placement id.
     */
    override fun getPlacementId(): String = appKey

    override fun needsSourceRequestReport(): Boolean = true

    override fun addImpressionDataListener(impressionDataListener: GeekAdImpressionDataListener?) {
        this.impressionDataListener = impressionDataListener
    }

    /**
     * Builds the report from the most recent impressionData, so it must run after the impression
     * listener has stored it.
     */
    private fun notifyImpressionData(activity: Activity) {
        AdImpressionData(getPlacementId()).apply {
            userId = EssentialInfo.getGoogleId()
            countryCode = EssentialInfo.getUserCountry(activity)
            adTypeName = this@IronSourceBannerAd.getAdTypeName()
            adSourceName = this@IronSourceBannerAd.getSourceName()
            adSourceId = this@IronSourceBannerAd.getSourceId()
            adRevenue = adEcpm()
            adPrecision = impressionData?.precision ?: ""
        }.also {
            impressionDataListener?.onAdImpressionData(it)
        }
    }

    override fun isBanner(): Boolean = true

    /**
     * Converts per-impression revenue to eCPM; for example, revenue 0.0025 gives 2.5, and no
     * impression data gives 0.0.
     */
    override fun adEcpm(): Double {
        impressionData?.revenue?.let {
            return it * 1000
        }
        return 0.0
    }

    override fun destroy() {
        // Nothing is detached before load has created a layout; load sets container before it
        // creates the layout.
        bannerLayout?.let {
            container!!.removeView(it)
            impressionData = null
            IronSource.destroyBanner(bannerLayout)
        }
        // Runs even when no banner exists, so the global listener from the last load is always
        // unregistered here.
        IronSource.removeImpressionDataListener(impressionListener)
        shown = false
    }

    override fun isReady(): Boolean =
        loaded

    override fun show(activity: Activity) {
        // Nothing happens before onAdLoaded or while the banner is already attached.
        if (isReady() && !shown) {
            shown = true
            container!!.addView(bannerLayout, layoutParams)
        }
    }

    fun load(activity: Activity, appKey: String, vGroup: ViewGroup, params: ViewGroup.LayoutParams, adListener: GeekAdListener) {
        super.loadAd(activity, appKey, null, adListener)

        this@IronSourceBannerAd.container = vGroup
        this@IronSourceBannerAd.layoutParams = params
        this@IronSourceBannerAd.appKey = appKey
        // Initialization is repeated on each load and covers only the banner ad unit.
        IronSource.init(activity, appKey, IronSource.AD_UNIT.BANNER)
        bannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER)
        bannerLayout!!.levelPlayBannerListener = object : LevelPlayBannerListener {
            override fun onAdLoaded(adInfo: AdInfo?) {
                loaded = true
                trackingAdListener.onAdLoaded(this@IronSourceBannerAd)
            }

            override fun onAdLoadFailed(ironSourceError: IronSourceError?) {
                loaded = false
                trackingAdListener.onAdLoadFailed(ironSourceError!!.errorCode, ironSourceError.errorMessage)
            }

            override fun onAdScreenPresented(adInfo: AdInfo?) {}

            override fun onAdScreenDismissed(adInfo: AdInfo?) {
                // Clearing both flags makes isReady false, so a fresh load is needed before show
                // can attach a banner again.
                loaded = false
                shown = false
                vGroup.removeView(bannerLayout)
                IronSource.destroyBanner(bannerLayout)
                trackingAdListener.onAdHidden()
            }

            override fun onAdLeftApplication(adInfo: AdInfo?) {}

            override fun onAdClicked(adInfo: AdInfo?) {
                trackingAdListener.onAdClicked()
            }
        }
        impressionReported = false
        // The listener is registered on the global IronSource object, replacing this banner's
        // earlier one, until destroy. Every banner impression overwrites impressionData, but only
        // the first impression after show() is reported for this load. Impressions seen before
        // show only refresh the stored data.
        IronSource.removeImpressionDataListener(impressionListener)
        impressionListener = ImpressionDataListener {
            // The listener is global and also receives other ad units' impressions, which are
            // ignored here.
            if (!it.adUnit.equals("banner", ignoreCase = true)) return@ImpressionDataListener
            this@IronSourceBannerAd.impressionData = it
            if (!impressionReported && shown) {
                impressionReported = true
                notifyImpressionData(activity)
                trackingAdListener.onAdDisplayed()
            }
        }
        IronSource.addImpressionDataListener(impressionListener)
        IronSource.loadBanner(bannerLayout)
    }
}
