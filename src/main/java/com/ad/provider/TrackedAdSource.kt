/*
 * Base for ad sources that report each step of an ad's life as an analytics event while passing
 * callbacks through to the caller's listener. loadAd starts a session: it stores the activity,
 * unit and scene, makes a new session id and a new TrackingAdListener, and reports the placement
 * request. Subclasses forward their SDK callbacks to trackingAdListener, which stamps load and
 * display times, builds a JSON event from createAdInfo with a "take" duration, reports it, and
 * then calls the wrapped listener. reportEvent sends to EventReportSdk and Firebase, except for
 * sources whose platform name is "shark", which send nothing.
 */
package com.ad.provider

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import androidx.core.app.util.EncodeUtils
import com.ad.provider.core.AdSource
import com.ad.provider.core.listener.GeekAdListener
import com.ad.provider.core.listener.GeekRewardVideoAdListener
import com.braletor.news_firebase.FirebaseHelper
import com.telredex.statistics.EventReportSdk
import com.telredex.utils.UtilsApi
import org.json.JSONObject
import java.util.UUID

/**
 * 统一处理上报的 AdSource
 */
abstract class TrackedAdSource : AdSource() {

    var activity: Activity? = null
    var currentScene: String? = null
    var adUnitId: String? = null
    /**
     * Set only by loadAd, so reading it before the first load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var trackingAdListener: TrackingAdListener

    /**
     * 整个广告流程一个会话 ID
     */
    var sessionId: String? = null

    /**
     * ad 平台名，如 "shark"
     */
    abstract fun getPlatformName(): String

    /**
     * ad 平台的广告类型名，如 "reward"
     */
    abstract fun getAdTypeName(): String

    /**
     * ad 平台的 ad type code
     */
    abstract fun getAdTypeCode(): Int

    /**
     * 广告位名称
     */
    abstract fun getPlacementName(): String

    /**
     * 广告平台的广告位 ID
     */
    abstract fun getPlacementId(): String?

    /**
     * 联盟名称
     */
    abstract fun getSourceName(): String?

    /**
     * 联盟 ID
     */
    abstract fun getSourceId(): String?

    /**
     * Source request has to be reported manually
     */
    open fun needsSourceRequestReport(): Boolean = false

    /**
     * Must run before any callback or show; each call replaces the listener, which resets
     * requestTime, and issues a fresh session id.
     */
    open fun loadAd(
        activity: Activity,
        adUnit: String,
        scene: String?,
        adListener: GeekAdListener
    ) {
        this.activity = activity
        adUnitId = adUnit
        trackingAdListener = TrackingAdListener(adListener)
        val context = activity.applicationContext
        // Assigned before reportEvent because createAdInfo reads sessionId(), which throws while
        // this is null.
        sessionId = generateSessionId(context)
        currentScene = scene
        reportEvent("Shark_ad_placement_request", createAdInfo())
    }

    /**
     * Throws NullPointerException until the first loadAd has run.
     */
    override fun sessionId() = sessionId!!

    override fun setSceneName(name: String) {
        currentScene = name
    }

    private fun reportEvent(eventName: String, info: JSONObject?) {
        // For "shark", the name MultiSourceRewardAdSource returns, no event leaves this method.
        if ("shark" == getPlatformName()) return

        EventReportSdk.getEventsReported().eventsReported(eventName, info)
        // The Firebase send is skipped when firebaseAnalyticsApi is null.
        FirebaseHelper.getInstance().firebaseAnalyticsApi?.eventsReported(eventName, info)
    }

    /**
     * Built fresh for each event, so ecpm, scene and session are read at the moment of the event;
     * result_code stays 200 unless createResultJson overwrites it.
     */
    private fun createAdInfo() = JSONObject().apply {
        put("ad_type", getAdTypeCode())
        put("ad_type_name", getAdTypeName())
        put("ad_mediation", getPlatformName())
        put("ad_placement_name", getPlacementName())
        put("ad_placement_id", adUnitId)
        put("ad_ecpm_number", adEcpm())
        put("ad_source", getSourceName())
        put("ad_source_id", getSourceId())
        put("scene", currentScene ?: "")
        put("result_code", 200)
        put("session_id", sessionId())
    }

    /**
     * Example: error 3 with message "no fill" turns result_code 200 into 3 and adds result_info
     * "no fill".
     */
    private fun createResultJson(errorCode: Int?, errorMessage: String?) = createAdInfo().also {
        it.put("result_code", errorCode)
        it.put("result_info", errorMessage)
    }

    /**
     * Combines the Android id, a random UUID, wall-clock time and elapsed nanoseconds so that two
     * loads on one device differ, then hashes the string with EncodeUtils.getMD5.
     */
    private fun generateSessionId(context: Context): String {
        val id = UtilsApi.getAndroidId(context)
        val uuid = UUID.randomUUID().toString()
        val currentTimeMillis = System.currentTimeMillis()
        val nanoTime = SystemClock.elapsedRealtimeNanos()
        return EncodeUtils.getMD5(id + uuid + currentTimeMillis + nanoTime)
    }

    /**
     * Inner, so each event reads the enclosing source's current fields through createAdInfo.
     */
    inner class TrackingAdListener(
        private val wrapped: GeekAdListener
    ) : GeekAdListener {

        /**
         * 记录加载开始时间
         */
        private val requestTime = System.currentTimeMillis()

        /**
         * 记录加载成功时间
         */
        private var loadTime = 0L

        /**
         * 记录显示成功时间
         */
        private var displayTime = 0L

        /**
         * take is the time since display; the cast skips onUserRewarded for a listener that is not
         * a GeekRewardVideoAdListener.
         */
        fun notifyRewarded() {
            val info = createAdInfo().also {
                it.put("take", System.currentTimeMillis() - displayTime)
            }
            reportEvent("Shark_ad_rewarded", info)
            (wrapped as? GeekRewardVideoAdListener)?.onUserRewarded()
        }

        val wrappedListener: GeekAdListener get() = wrapped

        /**
         * Example: a request at 10000 ms and a load at 10800 ms give take 800.
         */
        override fun onAdLoaded(adSource: AdSource?) {
            loadTime = System.currentTimeMillis()
            var info = createAdInfo().also {
                it.put("take", loadTime - requestTime)
            }

            reportEvent("Shark_ad_source_request", info)

            wrapped.onAdLoaded(adSource)
        }

        /**
         * take is measured from the request time, because a failed load sets no load time.
         */
        override fun onAdLoadFailed(errorCode: Int, errorMessage: String?) {
            var info = createResultJson(errorCode, errorMessage).also {
                it.put("take", System.currentTimeMillis() - requestTime)
            }
            reportEvent("Shark_ad_source_request", info)

            wrapped.onAdLoadFailed(errorCode, errorMessage)
        }

        /**
         * take is display time minus load time; loadTime stays 0 if this runs without an earlier
         * onAdLoaded.
         */
        override fun onAdDisplayed() {
            displayTime = System.currentTimeMillis()
            var info = createAdInfo().also {
                it.put("take", displayTime - loadTime)
            }
            // A source that reports its request only at display sends it here, with the load
            // duration, ahead of the impression event.
            if (needsSourceRequestReport()) {
                val sr = createAdInfo().also {
                    it.put("take", loadTime - requestTime)
                }
                reportEvent("Shark_ad_source_request", sr)
            }
            reportEvent("Shark_ad_impression", info)

            wrapped.onAdDisplayed()
        }

        /**
         * Like a load failure, measured from the request, not from the load.
         */
        override fun onAdDisplayFailed(errorCode: Int, errorMessage: String?) {
            var info = createResultJson(errorCode, errorMessage).also {
                it.put("take", System.currentTimeMillis() - requestTime)
            }
            reportEvent("Shark_ad_impression_error", info)

            wrapped.onAdDisplayFailed(errorCode, errorMessage)
        }

        /**
         * Click and close both take their time from displayTime, which is 0 until onAdDisplayed
         * has run.
         */
        override fun onAdClicked() {
            var info = createAdInfo().also {
                it.put("take", System.currentTimeMillis() - displayTime)
            }
            reportEvent("Shark_ad_click", info)

            wrapped.onAdClicked()
        }

        override fun onAdHidden() {
            var info = createAdInfo().also {
                it.put("take", System.currentTimeMillis() - displayTime)
            }
            reportEvent("Shark_ad_close", info)

            wrapped.onAdHidden()
        }
    }

    /**
     * The type flags default to false, so each subclass overrides the one it serves; the view,
     * destroy and close hooks do nothing here.
     */
    override fun isNative() = false
    override fun isRewardVideo() = false
    override fun isInterstitial() = false
    override fun isOpenAd() = false
    override fun isBanner() = false
    override fun addViewContainer(vGroup: ViewGroup?, lp: ViewGroup.LayoutParams?) {
    }

    open override fun destroy() {
    }

    override fun setClose(isClose: Boolean) {
    }
}
