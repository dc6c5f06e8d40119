/*
 * Wraps an AppLovin MAX banner view behind the ad-source interface. load builds a MaxAdView,
 * registers a listener that updates adReady, showing and maxAd and forwards events to
 * trackingAdListener, then starts loading. show attaches the loaded view, and optionally a close
 * overlay, to the container given to load. load must run before show, and show only succeeds after
 * onAdLoaded has set adReady. Hiding, closing or destroy clear the flags, so another load is
 * needed before the next show.
 */
package com.ad.provider

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.telredex.utils.sdkinfo.EssentialInfo

class MaxBannerProvider() : TrackedAdSource() {
    private var adView: MaxAdView? = null
    private var layoutParams: ViewGroup.LayoutParams? = null
    /**
     * Set only by onAdLoaded, and cleared by hide, load or display failure, destroy and the close
     * button; show checks it.
     */
    private var adReady = false
    /**
     * Keeps show from adding the same view to the container twice while it is already displayed.
     */
    private var showing = false
    private var maxAd: MaxAd? = null
    private var adContainer: ViewGroup? = null
    private var impressionDataListener: GeekAdImpressionDataListener? = null
    /**
     * Read only inside show, so setClose must be called before show to affect the banner.
     */
    private var closeButtonEnabled = false

    fun load(
        activity: Activity, adUnit: String, vGroup: ViewGroup,
        params: ViewGroup.LayoutParams, adListener: GeekAdListener
    ) {
        super.loadAd(activity, adUnit, null, adListener)
        // A banner from an earlier load on this provider is taken down first.
        destroy()
        this.layoutParams = params
        this.adContainer = vGroup
        adView = MaxAdView(adUnit, activity.applicationContext)
        // Asks MAX to size the banner adaptively to the container width instead of a fixed banner
        // height.
        adView?.setExtraParameter("adaptive_banner", "true")
        adView?.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}

            override fun onAdLoaded(ad: MaxAd) {
                adReady = true
                maxAd = ad
                // maxAd is stored before listeners hear of the load, so eCPM, network name and
                // placement accessors already return this ad's values.
                trackingAdListener.onAdLoaded(this@MaxBannerProvider)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // Auto-refresh can bring in a new ad, so maxAd is replaced here and later eCPM and
                // source queries follow the ad on screen.
                maxAd = ad
            }

            // Hiding ends this banner for good: the view and its close button are removed and the
            // view destroyed, so another load is needed before show.
            override fun onAdHidden(ad: MaxAd) {
                adReady = false
                showing = false
                vGroup.removeAllViews()
                adView!!.stopAutoRefresh()
                adView!!.destroy()
                trackingAdListener.onAdHidden()
            }

            override fun onAdClicked(ad: MaxAd) {
                trackingAdListener.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // The view stays in place after a failure; a show call now takes the not-ready
                // branch.
                adReady = false
                trackingAdListener.onAdLoadFailed(error.code, error.message)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                adReady = false
                showing = false
                trackingAdListener.onAdDisplayFailed(error.code, error.message)
            }
        })
        adView?.loadAd()
    }

    override fun adEcpm(): Double {
        if (maxAd != null) {
            // Per-impression revenue times 1000 gives a per-thousand figure, e.g. 0.0015 becomes
            // 1.5; the result is 0.0 before a load completes or after destroy.
            return maxAd!!.revenue * 1000
        }
        return 0.0
    }

    override fun setClose(close: Boolean) {
        closeButtonEnabled = close
    }

    override fun getPlatformName(): String {
        return "max"
    }

    override fun getSourceName(): String {
        return maxAd?.networkName ?: ""
    }

    override fun destroy() {
        if (adView != null) {
            maxAd = null
            // Safe to unwrap here because load sets adContainer before it creates adView. The
            // close button goes with the banner.
            adContainer!!.removeAllViews()
            adView!!.stopAutoRefresh()
            adView!!.destroy()
            adView = null
            adReady = false
            showing = false
        }
    }

    override fun isReady(): Boolean {
        return adReady
    }

    override fun getSourceId(): String {
        return maxAd?.networkPlacement ?: ""
    }

    override fun show(activity: Activity) {
        // Calling show before onAdLoaded lands in the else branch and reports code -1000 instead
        // of adding anything.
        if (isReady()) {
            if (showing) return
            showing = true
            // The impression is reported before the view is attached, and the showing guard limits
            // it to once per display.
            trackImpression(activity)
            trackingAdListener.onAdDisplayed()
            // The same layoutParams from load are used for the banner and the overlay, so the
            // close button sits over the banner's area.
            adContainer!!.addView(adView, layoutParams)
            if (closeButtonEnabled) {
                // Close button overlaid in the top-right corner of the banner
                val relativeLayout = RelativeLayout(activity)
                val closeButton = ImageView(activity)
                closeButton.setImageResource(R.mipmap.max_native_ad_close)
                // Clicking removes both banner and overlay and clears the flags without destroying
                // adView; show then fails until load runs again, and that load's destroy releases
                // the old view.
                closeButton.setOnClickListener {
                    adContainer!!.removeAllViews()
                    adReady = false
                    showing = false
                }
                val relativeParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                relativeLayout.addView(closeButton, relativeParams)
                adContainer!!.addView(relativeLayout, layoutParams)
            }
        } else {
            trackingAdListener.onAdDisplayFailed(-1000, "Banner is not ready!")
        }
    }

    override fun getPlacementId(): String {
        return maxAd?.adUnitId ?: ""
    }

    override fun addImpressionDataListener(impressionDataListener: GeekAdImpressionDataListener?) {
        this.impressionDataListener = impressionDataListener
    }

    private fun trackImpression(activity: Activity) {
        // The placement id comes from maxAd's ad unit, and is empty if no ad has loaded.
        val impressionData = AdImpressionData(getPlacementId())
        impressionData.userId = EssentialInfo.getGoogleId()
        impressionData.countryCode = EssentialInfo.getUserCountry(activity)
        impressionData.adTypeName = getAdTypeName()
        impressionData.adSourceName = getSourceName()
        impressionData.adSourceId = getSourceId()
        // adRevenue receives the per-thousand value from adEcpm, not the raw per-impression
        // revenue.
        impressionData.adRevenue = adEcpm()
        impressionData.adPrecision = maxAd?.revenuePrecision ?: ""
        // Without a registered listener the data is built and then dropped.
        impressionDataListener?.onAdImpressionData(impressionData)
    }

    override fun isBanner(): Boolean {
        return true
    }

    override fun getAdTypeName(): String {
        return "banner"
    }

    override fun getAdTypeCode(): Int {
        return 2
    }

    override fun getPlacementName(): String {
        // Always empty; this provider has no placement name.
        return ""
    }
}
