/*
 * Checks what the statistics reporters send to Backend, a local HTTP server on a fixed loopback
 * port. A reported event or user property is found among the bodies the server has logged for its
 * path. Uploads are asynchronous, so awaitUpload polls that log until a body matches or ten
 * seconds pass. The last test builds SeaHorseImpl afresh for several pairs of event type and app
 * id by clearing two singletons, and afterwards restores the instance it found.
 */
package com.telredex.statistics

import android.app.Application
import com.telredex.backend.Backend
import com.telredex.positive_sdk.core.SeaHorseImpl
import com.telredex.positive_sdk.core.SeaHorseParams
import com.telredex.utils.UtilsApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventReportingTest {
    private lateinit var app: Application
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Backend.start returns the server already running on later calls, so all tests share one
        // server and one growing log. That is why uploads are matched by event name or property
        // rather than counted.
        backend = Backend.start()
    }

    /** Waits for the n-th upload on a path that matches. */
    private fun awaitUpload(path: String, match: (JSONObject) -> Boolean): JSONObject {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Takes the newest matching body on each pass, so a match logged by an earlier call
            // can also end the wait.
            backend.received(path).map { it.json() }.lastOrNull(match)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no upload on $path")
    }

    @Test
    fun eventIsUploadedWithCommonPropertiesAndWithoutTheCallersDeviceId() {
        val reporter = AppEventReporter(app, EventReportParams.Builder()
            .setPublicProperty(JSONObject().put("game_server", "eu")).build())
        // Passes its own "$device_id" to check that the reporter does not send it on as given.
        reporter.eventsReported("level_up", JSONObject().put("\$device_id", "forged").put("level", 3))
        reporter.eventsReported("no_props", null)

        val params = awaitUpload(EVENT) { it.optString("eventName") == "level_up" }.getJSONObject("params")
        assertEquals(3, params.getInt("level"))
        assertEquals("Android", params.getString("\$os"))
        assertEquals("1001", params.getString("prd_id"))
        assertEquals("eu", params.getString("game_server"))
        assertNotEquals("forged", params.optString("\$device_id"))
        // The device id that goes out is the Android ID, under the key without the dollar sign.
        assertEquals(UtilsApi.getAndroidId(app), params.optString("device_id"))
        // an event reported with null properties still goes out, with the common ones
        val bare = awaitUpload(EVENT) { it.optString("eventName") == "no_props" }.getJSONObject("params")
        assertEquals("Android", bare.getString("\$os"))
    }

    @Test
    fun setOnceUserPropertiesAreMarkedCreateAndPlainSetsAreNot() {
        val reporter = AppEventReporter(app, EventReportParams.Builder().build())
        reporter.setUserOnceAttributes(JSONObject().put("first_level", 1))
        reporter.setUserAttributes(JSONObject().put("vip", true))

        val once = awaitUpload(USER) { it.getJSONObject("params").has("first_level") }
        val set = awaitUpload(USER) { it.getJSONObject("params").has("vip") }
        assertTrue(once.getBoolean("create"))
        // optBoolean gives false when "create" is absent, so this passes whether a plain set sends
        // false or leaves the key out.
        assertFalse(set.optBoolean("create"))
    }

    /** The SDK's reporter for these start parameters, made afresh. */
    private fun reporterFor(type: EventType, appId: String): EventReport {
        // Clears EventReportSdk's static eventReport field and SeaHorseImpl.instance, so
        // getInstance below builds a new SDK and a new reporter instead of returning the ones kept
        // from an earlier call.
        EventReportSdk::class.java.getDeclaredField("eventReport").apply { isAccessible = true }.set(null, null)
        SeaHorseImpl.instance = null
        val sdk = SeaHorseImpl.getInstance(app, SeaHorseParams.Builder().eventType(type).shushuAppId(appId).build())
        return sdk.getEventsReportedApi()
    }

    @Test
    fun reporterIsChosenByEventTypeAndAppIdThenKept() {
        val started = SeaHorseImpl.instance
        try {
            // An empty app id gives AppEventReporter even when THINK_DATA is asked for; of these
            // pairs, only THINK_DATA with an app id gives ThinkingDataReporter.
            assertTrue(reporterFor(EventType.THINK_DATA, "") is AppEventReporter)
            assertTrue(reporterFor(EventType.SENSOR, "td-app") is AppEventReporter)
            val thinkingData = reporterFor(EventType.THINK_DATA, "td-app")
            assertTrue(thinkingData is ThinkingDataReporter)
            // Once made, the reporter is kept: asking EventReportSdk again, now with SENSOR,
            // returns the same ThinkingDataReporter.
            assertSame(thinkingData, EventReportSdk.getInstance(app, EventType.SENSOR, EventReportParams.Builder().build()))
        } finally {
            // Leaves a SENSOR reporter in place for later tests, then puts back the SDK instance
            // found at the start.
            reporterFor(EventType.SENSOR, "")
            SeaHorseImpl.instance = started
        }
    }

    companion object {
        /**
         * Paths the Backend accepts and logs; it answers them with no data.
         */
        const val EVENT = "/overseas_shence_service/api/shence/uploadEvent"
        const val USER = "/overseas_shence_service/api/shence/uploadUserProperty"
    }
}
