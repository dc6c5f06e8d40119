/*
 * Wraps an AppLovin MAX native ad. loadAd builds a MaxNativeAdLoader whose callbacks record the
 * loaded ad and its view and forward events to trackingAdListener. The caller supplies a container
 * with addViewContainer and may turn on a close button with setClose. show then puts the native
 * view, and the optional close overlay, into that container. loaded and displayed are shared by
 * the load callbacks, show and the close click, and together decide whether show attaches the
 * view, only reports again, or fails.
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
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.telredex.utils.sdkinfo.EssentialInfo

class MaxNativeAdProvider : TrackedAdSource() {

    /**
     * True from a successful load until a failed load or a close click.
     */
    private var loaded: Boolean = false
    private var ad: MaxAd? = null
    private var container: ViewGroup? = null
    /**
     * Used for both the ad view and the close overlay.
     */
    private var containerParams: ViewGroup.LayoutParams? = null
    /**
     * Set once the current ad's view is in the container; it stops show from adding the view
     * twice.
     */
    private var displayed: Boolean = false
    private var nativeAdView: MaxNativeAdView? = null
    private var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * Read only when show attaches the view, so setClose must come before that show call.
     */
    private var closeEnabled: Boolean = false
    private var impressionDataListener: GeekAdImpressionDataListener? = null

    override fun addViewContainer(
        vGroup: ViewGroup?,
        params: ViewGroup.LayoutParams?
    ) {
        container = vGroup
        containerParams = params
    }

    /**
     * Per-impression revenue times 1000, as for the interstitial: 0.004 gives 4.0. With no ad the
     * result is 0.0.
     */
    override fun adEcpm(): Double = ad?.run { revenue * 1000 } ?: 0.0

    override fun isReady(): Boolean = loaded

    override fun setClose(autoClose: Boolean) {
        closeEnabled = autoClose
    }

    override fun show(activity: Activity) {
        // Without a container, show fails just as it does when nothing is loaded.
        if (isReady() && container != null) {
            // Impression and displayed events are sent on every call that passes the check, even
            // when the view is already shown and the method returns early below.
            trackImpression(activity)
            trackingAdListener.onAdDisplayed()
            if (displayed) {
                return
            }
            displayed = true
            val vg = container!!
            // Any earlier content of the container is cleared before the ad view is added.
            vg.removeAllViews()
            vg.addView(nativeAdView, containerParams)
            if (closeEnabled) {
                // The overlay is added after the ad view with the same params, so it comes later
                // in the container's child order.
                val closeLayout = RelativeLayout(activity)
                val iv = ImageView(activity)
                iv.setImageResource(R.mipmap.max_native_ad_close)
                // Closing clears the container and both flags, so show fails until the next
                // successful load.
                iv.setOnClickListener {
                    container!!.removeAllViews()
                    trackingAdListener.onAdHidden()
                    loaded = false
                    displayed = false
                }
                // Close button in the top-right corner of the container
                val lp = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                closeLayout.addView(iv, lp)
                vg.addView(closeLayout, containerParams)
            }
        } else {
            // -1000 is this class's own code for a show call that found no loaded ad or no
            // container.
            trackingAdListener.onAdDisplayFailed(-1000, "还未准备好")
        }
    }

    override fun getAdTypeCode(): Int {
        return 7
    }


    override fun loadAd(
        activity: Activity,
        adUnit: String,
        scene: String?,
        adListener: GeekAdListener
    ) {
        super.loadAd(activity, adUnit, scene, adListener)
        // Each call creates a new loader, which replaces the one from any earlier call; that one
        // and its ad are destroyed first.
        nativeAdLoader?.let { oldLoader ->
            ad?.let { oldLoader.destroy(it) }
            oldLoader.destroy()
        }
        val adLoader = MaxNativeAdLoader(adUnit, activity)
        nativeAdLoader = adLoader
        adLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
                // loaded is set before the listener is told, so show() works when called from
                // inside onAdLoaded. displayed is cleared so show() attaches the new ad's view.
                loaded = true
                displayed = false
                this@MaxNativeAdProvider.ad = ad
                nativeAdView = view
                trackingAdListener.onAdLoaded(this@MaxNativeAdProvider)
            }

            override fun onNativeAdLoadFailed(adUnitId: String, maxError: MaxError) {
                // A failed load clears loaded, so an ad that loaded earlier can no longer be
                // shown.
                loaded = false
                displayed = false
                trackingAdListener.onAdLoadFailed(maxError.code, maxError.message)
            }

            override fun onNativeAdClicked(maxAd: MaxAd) {
                trackingAdListener.onAdClicked()
            }
        })
        // Load a native ad
        adLoader.loadAd()
    }

    override fun getAdTypeName(): String  = "native"

    override fun getPlatformName(): String = "max"

    /**
     * Empty until an ad has loaded.
     */
    override fun getPlacementId(): String {
        return ad?.adUnitId ?: ""
    }

    override fun getPlacementName(): String {
        return ""
    }

    override fun addImpressionDataListener(listener: GeekAdImpressionDataListener?) {
        impressionDataListener = listener
    }

    override fun getSourceId(): String {
        return ad?.networkPlacement ?: ""
    }

    override fun getSourceName(): String {
        return ad?.networkName ?: ""
    }

    override fun isNative(): Boolean = true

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
