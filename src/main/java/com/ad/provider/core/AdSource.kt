/*
 * Abstract handle to one loaded ad. It reports readiness, holds scene and close state, and shows
 * itself through show or, for banners, addViewContainer. It also exposes format checks, revenue
 * through adEcpm and impression listeners, a session id, and destroy.
 */
package com.ad.provider.core

import android.app.Activity
import android.view.ViewGroup
import com.ad.provider.core.listener.GeekAdImpressionDataListener

abstract class AdSource
{
    /**
     * 广告是否已加载完成
     */
    abstract fun isReady(): Boolean

    /**
     * 设置广告场景
     */
    abstract fun setSceneName(sceneName: String)


    /**
     * 设置是否已关闭广告
     */
    abstract fun setClose(isClose: Boolean)

    /**
     * 显示广告
     */
    abstract fun show(activity: Activity)

    /**
     * Banner广告将容器加到当前界面中
     */
    abstract fun addViewContainer(
        container: ViewGroup?,
        layoutParams: ViewGroup.LayoutParams?
    )

    /**
     * 是否开屏、激励视频、原生广告
     */
    abstract fun isOpenAd(): Boolean

    // Each is* method answers for one format, so holders of an AdSource can branch by type without
    // casting.
    abstract fun isRewardVideo(): Boolean

    abstract fun isBanner(): Boolean

    abstract fun isNative(): Boolean

    abstract fun isInterstitial(): Boolean

    /**
     * 添加展示收益数据监听
     */
    abstract fun addImpressionDataListener(dataListener: GeekAdImpressionDataListener?)

    /**
     * 广告收益
     */
    abstract fun adEcpm(): Double

    /**
     * 获取本次看广告的session
     */
    abstract fun sessionId(): String

    abstract fun destroy()
}
