/*
 * Wraps a TopOn interstitial in the TrackedAdSource contract. loadAd runs the base bookkeeping,
 * creates an ATInterstitial for the unit and translates TopOn's callbacks into trackingAdListener
 * events. The ATAdInfo delivered on show is kept and feeds the placement id, source name, source
 * id and eCPM getters, which fall back to empty or zero until then. On show, an AdImpressionData
 * is built from those getters plus the user id and country and passed to the listener set through
 * addImpressionDataListener.
 */
package com.ad.provider

import android.app.Activity
import com.ad.provider.core.AdImpressionData
import com.ad.provider.core.listener.GeekAdImpressionDataListener
import com.ad.provider.core.listener.GeekAdListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.telredex.utils.LogUtils
import com.telredex.utils.sdkinfo.EssentialInfo

/**
 *
 * @Description: TopOn-插屏
 */
class TopOnInterstitialProvider : TrackedAdSource() {
    /**
     * Replaced on each loadAd, so isReady and show act on the latest instance.
     */
    private var interstitialAd: ATInterstitial? = null
    private var impressionDataListener: GeekAdImpressionDataListener? = null
    /**
     * Null until onInterstitialAdShow stores it, so the revenue and source getters return defaults
     * before display.
     */
    private var adInfo: ATAdInfo? = null

    override fun getPlatformName(): String {
        return "TopOn"
    }

    override fun getAdTypeCode(): Int {
        // Fixed code reported alongside the name interstitial.
        return 3
    }

    override fun getAdTypeName(): String {
        return "interstitial"
    }

    override fun getPlacementName(): String {
        return ""
    }

    override fun getPlacementId(): String {
        return adInfo?.topOnPlacementId ?: ""
    }

    override fun isInterstitial(): Boolean {
        return true
    }

    override fun getSourceName(): String {
        // Without adInfo the firm id falls back to 0 before it is passed to
        // TopOnAdProvider.getNetworkName.
        return TopOnAdProvider.getNetworkName(adInfo?.networkFirmId ?: 0)
    }

    override fun getSourceId(): String {
        return adInfo?.networkPlacementId ?: ""
    }

    override fun needsSourceRequestReport(): Boolean {
        return true
    }

    override fun loadAd(
        activity: Activity,
        adUnit: String,
        sceneName: String?,
        adListener: GeekAdListener
    ) {
        // The base loadAd runs before the TopOn listener is attached, and the callbacks below
        // report through trackingAdListener rather than adListener.
        super.loadAd(activity, adUnit, sceneName, adListener)

        interstitialAd = ATInterstitial(activity, adUnit)
        interstitialAd!!.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                trackingAdListener.onAdLoaded(this@TopOnInterstitialProvider)
            }

            override fun onInterstitialAdLoadFail(error: AdError?) {
                LogUtils.d(
                    "TopOn",
                    "onInterstitialAdLoadFail：code: " + error?.code + ", message: " + error?.desc
                )
                // TopOn's own error code is only logged, and the listener receives -1 with the
                // description.
                trackingAdListener.onAdLoadFailed(-1, error?.desc)
            }

            override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
                LogUtils.d("TopOn", "onInterstitialAdClicked: " + adInfo?.adNetworkType)
                trackingAdListener.onAdClicked()
            }

            override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
                // Stores the shown ad's info before dispatching, because dispatchImpressionData
                // reads it through the getters.
                this@TopOnInterstitialProvider.adInfo = adInfo
                dispatchImpressionData(activity)
                LogUtils.i("TopOn", "onInterstitialAdShow adInfo = $adInfo")
                trackingAdListener.onAdDisplayed()
            }

            override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
                trackingAdListener.onAdHidden()
            }

            override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {
                LogUtils.i("TopOn", "onInterstitialAdVideoEnd adInfo = $adInfo")
            }

            override fun onInterstitialAdVideoError(error: AdError?) {
                // A video playback error is reported as a display failure with code -1.
                trackingAdListener.onAdDisplayFailed(-1, error?.desc)
            }
        })
        interstitialAd?.load()
    }


    override fun isReady(): Boolean {
        return interstitialAd?.isAdReady ?: false
    }

    override fun show(activity: Activity) {
        // A call on an ad that is not ready is ignored, and no listener callback is made.
        if (isReady()) {
            interstitialAd?.show(activity)
        }
    }

    override fun addImpressionDataListener(listener: GeekAdImpressionDataListener?) {
        impressionDataListener = listener
    }

    override fun adEcpm(): Double {
        return adInfo?.ecpm ?: 0.0
    }

    private fun dispatchImpressionData(activity: Activity) {
        // If TopOn passed a null adInfo, each ad field here falls back, for example adRevenue to
        // 0.0 and adSourceId to an empty string.
        val impressionData = AdImpressionData(getPlacementId())
        impressionData.userId = EssentialInfo.getGoogleId()
        impressionData.countryCode = EssentialInfo.getUserCountry(activity)

        impressionData.adTypeName = getAdTypeName()
        impressionData.adSourceName = getSourceName()
        impressionData.adSourceId = getSourceId()
        // The revenue field carries the eCPM value from adInfo unchanged.
        impressionData.adRevenue = adEcpm()
        impressionData.adPrecision = adInfo?.ecpmPrecision ?: ""

        // Skipped when no listener has been registered.
        impressionDataListener?.onAdImpressionData(impressionData)
    }


}
