/*
 * Exercises OpenSDKUnityHelper's ad calls the way Unity makes them, through UnityHost. call
 * invokes a named helper method with string arguments and returns its result. reply reads a
 * message sent back to Unity for an id, and its numbered form reads the n-th message for that id.
 * Success messages read "1|" followed by an event name or a JSON payload. Each test launches a
 * host activity first, and ads come from the settings' AppLovin MAX source unless a test switches
 * adSourceType.
 */
package com.unity3d.player.utils;

import static com.unity3d.host.UnityHost.call;
import static com.unity3d.host.UnityHost.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.host.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Unity's ad calls through OpenSDKUnityHelper, with the settings' ad source (AppLovin MAX). */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = UnityHost.launch();
    }

    @Test
    public void preloadedRewardedAndInterstitialPlayToUnity() throws Exception {
        // The arguments are a rewarded id, an interstitial id and a third, empty one; each loaded
        // id gets onAdLoaded under its own id.
        call("preLoadAd", "rw-play", "in-play", "");
        assertEquals("1|onAdLoaded", reply("rw-play"));
        assertEquals("1|onAdLoaded", reply("in-play"));
        // The first argument is the type code paired with each placement throughout these tests: 6
        // with the rewarded ones, 3 with the interstitial ones.
        assertEquals(true, call("adIsReady", "6", "rw-play"));
        assertEquals(true, call("adIsReady", "3", "in-play"));

        call("playAd", "6", "rw-play", "main_menu", "home");
        // Messages for an id are numbered from 1, and the preload's onAdLoaded is message 1, so
        // play's events are messages 2 to 4.
        assertEquals("1|onAdDisplayed", reply("rw-play", 2));
        assertEquals("1|onUserRewarded", reply("rw-play", 3));
        assertEquals("1|onAdHidden", reply("rw-play", 4));
        call("playAd", "3", "in-play", "level_end", "game");
        assertEquals("1|onAdDisplayed", reply("in-play", 2));
        assertEquals("1|onAdHidden", reply("in-play", 3));

        // A played ad is used up, so neither placement is ready again until it is loaded anew.
        assertEquals(false, call("adIsReady", "6", "rw-play"));
        assertEquals(false, call("adIsReady", "3", "in-play"));
    }

    @Test
    public void bannerShowsAtBottomPaddingHidesAndGoes() throws Exception {
        // The argument is the banner's bottom padding in dp, which the layout check below expects
        // as pixels.
        call("configBannerView", "20");
        call("playAd", "2", "bn-show", "main_menu", "home");
        assertEquals("1|onAdLoaded", reply("bn-show"));
        assertEquals("1|onAdDisplayed", reply("bn-show", 2));
        MaxAdView banner = find(activity.getWindow().getDecorView(), MaxAdView.class);
        assertNotNull("the banner is in the activity", banner);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // The cast truncates the pixel value, so at density 1.5 the expected margin is 30 and at
        // density 2 it is 40.
        assertEquals((int) (20 * density), params.bottomMargin);
        ViewGroup container = (ViewGroup) banner.getParent();
        // Playing the same banner id again replaces the banner on screen: the old view is
        // detached, the container keeps only the new one, and the new display is message 4 for the
        // id.
        call("playAd", "2", "bn-show", "main_menu", "home");
        assertEquals("1|onAdDisplayed", reply("bn-show", 4));
        assertNull("the banner played before is taken down", banner.getParent());
        assertEquals(1, container.getChildCount());

        call("setBannerVisibility", "false");
        assertEquals(View.GONE, container.getVisibility());
        call("setBannerVisibility", "true");
        assertEquals(View.VISIBLE, container.getVisibility());

        // Removing the banner detaches both the ad view and its container, and the id is left not
        // ready.
        call("removeBanner");
        assertNull(find(activity.getWindow().getDecorView(), MaxAdView.class));
        assertNull(container.getParent());
        assertEquals(false, call("adIsReady", "2", "bn-show"));
    }

    @Test
    public void impressionDataReachesRegisteredId() throws Exception {
        call("addImpressionDataListener", "imp-1");
        call("preLoadAd", "rw-imp", "", "");
        // Waits for the load before playing.
        reply("rw-imp");
        call("playAd", "6", "rw-imp", "shop", "store");
        String message = reply("imp-1");
        assertTrue(message, message.startsWith("1|"));
        // Strips the two-character "1|" prefix to leave the JSON payload.
        JSONObject data = new JSONObject(message.substring(2));
        assertEquals("rw-imp", data.getString("adPlacementId"));
        assertEquals("reward", data.getString("adTypeName"));
        assertEquals(12.0, data.getDouble("adRevenue"), 1e-9);
    }

    @Test
    public void ecpmOfLoadedPlacementAndNeverLoadedIsNotReady() throws Exception {
        call("preLoadAd", "", "in-ecpm", "");
        reply("in-ecpm");
        assertEquals(8.0, (double) call("getLoadMaxAdEcpm", "3", "in-ecpm"), 1e-9);
        // A never-loaded id reports not ready for both types instead of failing.
        assertEquals(false, call("adIsReady", "6", "never-loaded"));
        assertEquals(false, call("adIsReady", "3", "never-loaded"));
    }

    @Test
    public void pauseAndMediationDebuggerReachStandIns() throws Exception {
        // With the default adSourceType 0, a pause does not reach IronSource.
        call("onApplicationPause", "true");
        assertFalse("settings say AppLovin MAX: no IronSource pause", ironSourcePaused());
        JSONObject settings = OpenSDKUnityHelper.getSDKConfigJsonObject();
        // Sets adSourceType 1 in the object the helper returns, which the next calls read. The
        // finally block restores 0 so later tests use AppLovin MAX again.
        settings.put("adSourceType", 1);
        try {
            call("onApplicationPause", "true");
            assertTrue(ironSourcePaused());
            call("onApplicationPause", "false");
            assertFalse(ironSourcePaused());
        } finally {
            settings.put("adSourceType", 0);
        }

        call("showApplovinMediationDebugger");
        // The debugger request is detected by a log line under the "AppLovinSdk" tag that names
        // the app's package.
        boolean shown = ShadowLog.getLogsForTag("AppLovinSdk").stream()
                .anyMatch(log -> log.msg.startsWith("mediation debugger: package " + activity.getPackageName()));
        assertTrue("AppLovin's mediation debugger was asked for", shown);
    }

    private static boolean ironSourcePaused() throws Exception {
        // Reads IronSource's private static "paused" field by reflection.
        Field paused = IronSource.class.getDeclaredField("paused");
        paused.setAccessible(true);
        return paused.getBoolean(null);
    }

    /**
     * Searches depth-first from view and returns the first view of the type in child order, or
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
