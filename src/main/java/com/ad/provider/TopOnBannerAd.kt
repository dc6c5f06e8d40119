/*
 * Wraps a TopOn ATBannerView as a tracked ad source. `load` creates the view for a placement,
 * sizes it to full screen width and wrapped height, and attaches a listener that maps banner
 * callbacks onto the loaded flag and trackingAdListener before starting the load. `show` adds the
 * view to the stored container once it has loaded. Each onBannerShow stores the ATAdInfo that
 * backs the source, placement and eCPM getters, and then sends an impression report. `destroy`
 * detaches and releases the view.
 */
package com.ad.provider

import android.app.Activity
import android.view.ViewGroup
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.telredex.utils.LogUtils
import com.telredex.utils.sdkinfo.EssentialInfo

internal class TopOnBannerAd : TrackedAdSource() {

    /**
     * Set by onBannerLoaded and cleared by a load or auto-refresh failure.
     */
    private var loaded: Boolean = false
    private var bannerView: ATBannerView? = null
    private var container: ViewGroup? = null
    private var layoutParams: ViewGroup.LayoutParams? = null
    /**
     * Holds the info from the most recent onBannerShow; the getters fall back to empty or zero
     * values until then.
     */
    private var adInfo: ATAdInfo? = null
    private var impressionListener: GeekAdImpressionDataListener? = null

    override fun getSourceName(): String {
        // With no ad info yet, network id 0 is passed to TopOnAdProvider for mapping.
        return TopOnAdProvider.getNetworkName(adInfo?.networkFirmId ?: 0)
    }

    override fun getAdTypeName(): String = "BANNER"

    override fun getAdTypeCode(): Int = 2

    override fun getPlatformName(): String = "TopOn"

    override fun getSourceId(): String = adInfo?.networkPlacementId ?: ""

    override fun getPlacementName(): String = ""

    /**
     * Comes from the ad info, so it stays empty before the first show even though load received a
     * placement.
     */
    override fun getPlacementId(): String = adInfo?.topOnPlacementId ?: ""

    /**
     * TopOn's ecpm is used as is, with no scaling.
     */
    override fun adEcpm(): Double = adInfo?.ecpm ?: 0.0

    override fun needsSourceRequestReport(): Boolean = true

    override fun addImpressionDataListener(impressionDataListener: GeekAdImpressionDataListener?) {
        impressionListener = impressionDataListener
    }

    override fun isBanner(): Boolean = true

    override fun destroy() {
        // Removes the view from the container given to load, then releases the TopOn view; it does
        // nothing before load.
        bannerView?.let {
            container?.removeView(it)
            it.destroy()
        }
    }

    override fun isReady(): Boolean =
        loaded

    override fun show(activity: Activity) {
        // The view carries the layout params set in load, so it is added without the stored
        // params.
        if (isReady()) {
            bannerView?.let {
                container?.addView(it)
            }
        }
    }

    private fun notifyImpressionData(activity: Activity) {
        AdImpressionData(getPlacementId()).apply {
            userId = EssentialInfo.getGoogleId()
            countryCode = EssentialInfo.getUserCountry(activity)
            adTypeName = this@TopOnBannerAd.getAdTypeName()
            adSourceName = this@TopOnBannerAd.getSourceName()
            adSourceId = this@TopOnBannerAd.getSourceId()
            adRevenue = adEcpm()
            adPrecision = adInfo?.ecpmPrecision ?: ""
        }.also {
            impressionListener?.onAdImpressionData(it)
        }
    }

    fun load(activity: Activity, adPlacement: String, vGroup: ViewGroup, params: ViewGroup.LayoutParams, adListener: GeekAdListener) {
        super.loadAd(activity, adPlacement, null, adListener)

        this.container = vGroup
        this.layoutParams = params

        bannerView = ATBannerView(activity).also {
            it.setPlacementId(adPlacement)
        }

        // Width fills the screen in pixels, and height wraps the banner content.
        val displayMetrics = activity.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        bannerView?.layoutParams = ViewGroup.LayoutParams(width, height)

        bannerView?.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
                loaded = true
                trackingAdListener.onAdLoaded(this@TopOnBannerAd)
            }

            override fun onBannerFailed(adError: AdError?) {
                loaded = false
                // No numeric code is read from AdError, so -1 is passed along with its
                // description.
                trackingAdListener.onAdLoadFailed(-1, adError?.desc)
            }

            // A successful refresh changes no state here.
            override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {

            }

            // A refresh failure is reported as a load failure and clears loaded, so isReady turns
            // false.
            override fun onBannerAutoRefreshFail(adError: AdError?) {
                loaded = false
                trackingAdListener.onAdLoadFailed(-1, adError?.desc)
            }

            override fun onBannerClicked(adInfo: ATAdInfo?) {
                trackingAdListener.onAdClicked()
            }

            override fun onBannerShow(adInfo: ATAdInfo?) {
                // adInfo is stored before notifying so the report reads this show's data; every
                // show is reported, with no once-per-load guard.
                this@TopOnBannerAd.adInfo = adInfo
                notifyImpressionData(activity)
                trackingAdListener.onAdDisplayed()
                LogUtils.i("TopOn", "onBannerShow adInfo = $adInfo")
            }

            override fun onBannerClose(adInfo: ATAdInfo?) {
                trackingAdListener.onAdHidden()
                // Detaches from whatever parent holds the view at close time, which may differ
                // from container.
                bannerView?.apply {
                    if (parent != null) {
                        (parent as ViewGroup).removeView(bannerView)
                    }
                }
            }

        })

        bannerView?.loadAd()
    }
}
