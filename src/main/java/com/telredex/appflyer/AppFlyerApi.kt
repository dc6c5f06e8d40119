/*
 * Entry point for starting AppsFlyer and handing out its attribution result. init passes the keys
 * to AppFlyerManager along with a callback that caches the result, raises a flag and forwards the
 * result to the one registered listener. registerBuyChannelListener replays the cached result when
 * the flag is already set, so a listener gets the data whether it registers before or after
 * attribution arrives. preInit only sets the SDK's Android ID and IMEI collection options.
 * getAppFlyerData reads the raw JSON that AppFlyerCache keeps between launches.
 */
package com.telredex.appflyer

import android.content.Context
import androidx.core.app.util.EncodeUtils
import com.appsflyer.AppsFlyerLib
import com.telredex.utils.UtilsApi

/**
 *管理appflyer sdk初始化及数据缓存
 */
object AppFlyerApi {
    /**
     * Written by the SDK callback and read by registerBuyChannelListener, so it is volatile to
     * keep the two threads in step.
     */
    @Volatile
    private var channelHasUpdate = false
    private var beans: AppFlyerDataBeans? = null
    /**
     * Holds a single listener, and each registration replaces the one before it.
     */
    private var buyChannelUpdateListener: BuyChannelUpdateListener? = null

    /**
     * Returns an empty string until a conversion payload has been parsed and saved.
     */
    fun getAppFlyerData(): String {
        return AppFlyerCache.instance.afData
    }

    /**
     * 初始化AppsFlyer sdk
     */
    @Suppress("unused")
    fun init(applicationContext: Context, devKey: String, prdId: String) {
        AppFlyerManager.initAppsFlyer(applicationContext, devKey, prdId, object : BuyChannelUpdateListener {
            override fun onBuyChannelUpdate(beans: AppFlyerDataBeans) {
                // 缓存渠道数据，并转发给已注册的监听器
                // The data is stored before the flag that announces it.
                AppFlyerApi.beans = beans
                channelHasUpdate = true
                buyChannelUpdateListener?.onBuyChannelUpdate(beans)
            }
        })
    }

    fun preInit(collectAndroidId: Boolean, applicationContext: Context) {
        if (!collectAndroidId) {
            AppsFlyerLib.getInstance().setCollectAndroidID(false)
        } else {
            try {
                AppsFlyerLib.getInstance().setCollectAndroidID(true)
                AppsFlyerLib.getInstance()
                        .setAndroidIdData(EncodeUtils.androidSign(UtilsApi.getAndroidId(applicationContext)))
            } catch (t: Throwable) {
                // When the Android ID lookup or signing fails, the error is printed and IMEI
                // collection is still turned off below.
                t.printStackTrace()
            }
        }
        AppsFlyerLib.getInstance().setCollectIMEI(false)

    }

    /**
     * 注册购买渠道更新的监听器
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun registerBuyChannelListener(listener: BuyChannelUpdateListener) {
        buyChannelUpdateListener = listener
        if (channelHasUpdate) {
            // Falls back to a default, organic bean if the flag is set but no bean was stored.
            listener.onBuyChannelUpdate(beans ?: AppFlyerDataBeans())
        }
    }
}
