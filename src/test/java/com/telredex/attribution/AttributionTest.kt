/*
 * Checks both attribution wrappers. AppFlyerManager.initAppsFlyer must turn AppsFlyer conversion
 * data into exactly one AppFlyerDataBeans update, first organic and then with a media source and
 * campaign. AdjustApi.init must hand its listener an AdjustInfo with a network and an adid. Both
 * results are delivered through the main looper, so each test drains it before reading them.
 */
package com.telredex.attribution

import android.app.Application
import android.os.Looper
import com.appsflyer.AppsFlyerLib
import com.telredex.adjust.core.AdjustApi
import com.telredex.adjust.listener.AdjustInfo
import com.telredex.appflyer.AppFlyerDataBeans
import com.telredex.appflyer.AppFlyerManager
import com.telredex.appflyer.BuyChannelUpdateListener
import com.telredex.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        Backend.start()
    }

    /**
     * Each call registers a new listener and returns its only update; single() fails if the
     * listener fired no times or more than once.
     */
    private fun conversion(): AppFlyerDataBeans {
        val updates = mutableListOf<AppFlyerDataBeans>()
        AppFlyerManager.initAppsFlyer(app, "af-key", "1001", object : BuyChannelUpdateListener {
            override fun onBuyChannelUpdate(beans: AppFlyerDataBeans) {
                updates.add(beans)
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return updates.single()
    }

    @Test
    fun appsFlyerConversionDataBecomesBeans() {
        val organic = conversion()
        assertTrue(organic.organic)

        // Makes the next conversion non-organic with this media source and campaign, which the
        // second init must carry into the beans.
        AppsFlyerLib.setNextConversionNonOrganic("facebook_ads", "spring")
        val paid = conversion()
        assertFalse(paid.organic)
        assertEquals("facebook_ads", paid.mediaSource)
        assertEquals("spring", paid.campaign)
    }

    @Test
    fun adjustAttributionReachesTheListenerWithAnAdid() {
        var info: AdjustInfo? = null
        AdjustApi.init(app, "adj-token", { info = it })
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(info)
        // With no attribution set, the network reads "Organic", and the serialized Adjust data
        // still includes a trackerToken field.
        assertEquals("Organic", info!!.network())
        assertTrue(info!!.adid()!!.isNotEmpty())
        assertTrue(AdjustApi.getAdjustData()!!.contains("trackerToken"))
    }
}
