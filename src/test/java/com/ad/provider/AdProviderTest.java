/*
 * Robolectric tests drive each ad network through AdProviderRouter.initAdProvider and the
 * AdLoadProvider it returns. A Recorder stands in for the app's listener and logs each callback in
 * order. A fake Backend records uploaded events so each ad's reporting funnel can be checked by
 * session id. The cases cover load, show and reward for every source type, replacing native and
 * banner views, keeping IronSource impressions with their own ad, the router keeping its first
 * provider, and the failures for unknown types, unsupported ad types and malformed Shark ids.
 */
package com.ad.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.provider.core.AdLoadProvider;
import com.ad.provider.core.AdProviderParams;
import com.ad.provider.core.AdSource;
import com.ad.provider.core.AdSourceType;
import com.ad.provider.core.listener.GeekRewardVideoAdListener;
import com.telredex.backend.Backend;
import com.unity3d.host.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ads as the program calls them: AdProviderRouter.initAdProvider, then the AdLoadProvider. */
@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {
    /**
     * Endpoint whose recorded calls eventsOf scans for event uploads.
     */
    private static final String EVENTS = "/overseas_shence_service/api/shence/uploadEvent";
    /**
     * The five events, from placement request to close, that each non-Shark rewarded ad must
     * report within its session.
     */
    private static final List<String> FUNNEL = Arrays.asList("Shark_ad_placement_request",
            "Shark_ad_source_request", "Shark_ad_impression", "Shark_ad_rewarded", "Shark_ad_close");

    /** Records every callback in order. */
    static class Recorder extends GeekRewardVideoAdListener {
        /**
         * Callbacks can arrive off the test thread while the test polls. The thread-safe list and
         * the volatile fields let the polling side see them.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        volatile AdSource source;
        volatile int code;
        volatile String message;

        @Override public void onAdLoaded(AdSource adSource) { source = adSource; calls.add("loaded"); }
        @Override public void onAdLoadFailed(int errorCode, String errorMessage) {
            code = errorCode;
            message = errorMessage;
            calls.add("failed");
        }
        @Override public void onAdDisplayed() { calls.add("displayed"); }
        @Override public void onAdDisplayFailed(int errorCode, String errorMessage) { calls.add("displayFailed"); }
        @Override public void onAdClicked() { calls.add("clicked"); }
        @Override public void onAdHidden() { calls.add("hidden"); }
        @Override public void onUserRewarded() { calls.add("rewarded"); }
    }

    private Application app;
    private Activity activity;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh backend per test keeps recorded events from leaking between tests.
        backend = Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AdLoadProvider init(AdSourceType type) {
        // Ids for every network are set, so the same params can initialise any source type.
        AdProviderParams params = new AdProviderParams.Builder().setAdSourceType(type).setQfAppId("qf-app")
                .setTopOnAppId("topon-app").setTopOnAppKey("topon-key").setIsAppkey("is-key").build();
        return new AdProviderRouter().initAdProvider(app, params);
    }

    private Set<String> eventsOf(String sessionId) {
        // Collects the event names of uploads whose params.session_id matches. Uploads without
        // params are skipped, and repeats collapse in the set.
        Set<String> names = new HashSet<>();
        for (Backend.Call call : backend.received(EVENTS)) {
            JSONObject params = call.json().optJSONObject("params");
            if (params != null && sessionId.equals(params.optString("session_id"))) {
                names.add(call.json().optString("eventName"));
            }
        }
        return names;
    }

    @Test
    public void eachSourceTypeLoadsShowsAndRewardsARewardedAd() throws Exception {
        List<String> sharkSessions = new ArrayList<>();
        for (AdSourceType type : AdSourceType.values()) {
            boolean shark = type.name().startsWith("SHARK");
            Recorder listener = new Recorder();
            init(type).loadRewardedAd(activity, shark ? "surf-reward$second-reward" : "reward-unit", "level_end",
                    listener);
            // Once any callback arrives, the next assert requires it to be the single load, with
            // no failure.
            UnityHost.await(type + " load", () -> !listener.calls.isEmpty());
            assertEquals(type.name(), List.of("loaded"), listener.calls);
            AdSource ad = listener.source;
            assertTrue(type.name(), ad.isReady());
            assertTrue(type.name(), ad.isRewardVideo());
            assertFalse(type.name(), ad.isInterstitial());

            ad.show(activity);
            UnityHost.await(type + " show", () -> listener.calls.contains("hidden"));
            assertEquals(type.name(), List.of("loaded", "displayed", "rewarded", "hidden"), listener.calls);
            if (shark) {
                // the Shark SDK reports its own funnel: events of the "shark" platform are not sent
                sharkSessions.add(ad.sessionId());
            } else {
                UnityHost.await(type + " funnel events", () -> eventsOf(ad.sessionId()).containsAll(FUNNEL));
            }
        }
        for (String session : sharkSessions) {
            assertTrue(eventsOf(session).isEmpty());
        }
    }

    @Test
    public void maxNativeAndBannerLoadedAgainShowTheNewAdInPlaceOfTheOld() throws Exception {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        FrameLayout nativeContainer = new FrameLayout(activity);
        MaxNativeAdProvider nativeAd = new MaxNativeAdProvider();
        nativeAd.addViewContainer(nativeContainer, lp);
        FrameLayout bannerContainer = new FrameLayout(activity);
        MaxBannerProvider banner = new MaxBannerProvider();
        View[] firstViews = new View[2];
        for (int round = 0; round < 2; round++) {
            Recorder nativeListener = new Recorder();
            Recorder bannerListener = new Recorder();
            nativeAd.loadAd(activity, "native-unit", "home", nativeListener);
            banner.load(activity, "banner-unit", bannerContainer, lp, bannerListener);
            UnityHost.await("native and banner loads", () -> nativeListener.calls.contains("loaded")
                    && bannerListener.calls.contains("loaded"));
            nativeAd.show(activity);
            banner.show(activity);
            if (round == 0) {
                firstViews[0] = nativeContainer.getChildAt(0);
                firstViews[1] = bannerContainer.getChildAt(0);
            }
        }
        assertEquals(1, nativeContainer.getChildCount());
        assertNotSame(firstViews[0], nativeContainer.getChildAt(0));
        assertEquals(1, bannerContainer.getChildCount());
        assertNotSame(firstViews[1], bannerContainer.getChildAt(0));
    }

    @Test
    public void ironSourceImpressionsStayWithTheirOwnAd() throws Exception {
        AdLoadProvider ironSource = init(AdSourceType.IRON_SOURCE);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container); // a banner's impression comes once it is on screen
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        Recorder interstitial = new Recorder();
        ironSource.loadInterstitialAd(activity, "is-key", "level_end", interstitial);
        Recorder firstBanner = new Recorder();
        ironSource.loadBanner(activity, "is-key", container, lp, firstBanner);
        UnityHost.await("interstitial and banner loads", () -> interstitial.calls.contains("loaded")
                && firstBanner.calls.contains("loaded"));
        firstBanner.source.show(activity);
        UnityHost.await("banner impression", () -> firstBanner.calls.contains("displayed"));
        assertEquals("a banner's impression is not the interstitial's", 0.0, interstitial.source.adEcpm(), 0);

        firstBanner.source.destroy();
        Recorder secondBanner = new Recorder();
        ironSource.loadBanner(activity, "is-key", container, lp, secondBanner);
        UnityHost.await("second banner load", () -> secondBanner.calls.contains("loaded"));
        secondBanner.source.show(activity);
        UnityHost.await("second banner impression", () -> secondBanner.calls.contains("displayed"));
        assertEquals("a destroyed banner hears no impressions", 0.0, firstBanner.source.adEcpm(), 0);
        assertEquals(0.5, secondBanner.source.adEcpm(), 1e-9);
    }

    @Test
    public void routerInitialisesTheConfiguredNetworkOnce() {
        AdProviderRouter router = new AdProviderRouter();
        AdProviderParams settingsValueOne = new AdProviderParams.Builder()
                .setAdSourceType(AdSourceType.values()[1]).build();
        assertSame(IronSourceAdProvider.INSTANCE, router.initAdProvider(app, settingsValueOne));
        // later params are ignored once a provider is made
        AdProviderParams max = new AdProviderParams.Builder().setAdSourceType(AdSourceType.APPLOVIN_MAX).build();
        assertSame(IronSourceAdProvider.INSTANCE, router.initAdProvider(app, max));
        assertSame(router, router.initAdProvider());
    }

    @Test
    public void unknownSourceTypeFailsWithItsString() {
        try {
            new AdProviderRouter().initAdProvider(app, new AdProviderParams.Builder().build());
            fail("no provider expected");
        } catch (NullPointerException e) {
            assertEquals(app.getString(R.string.Ad_Source_Type_Null), e.getMessage());
        }
    }

    @Test
    public void adTypesANetworkLacksFailWithMinus1000() {
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        Recorder ironSourceOpen = new Recorder();
        init(AdSourceType.IRON_SOURCE).loadOpenAd(activity, "unit", "start", ironSourceOpen);
        Recorder surfingInterstitial = new Recorder();
        init(AdSourceType.SURFING).loadInterstitialAd(activity, "unit", "level_end", surfingInterstitial);
        Recorder sharkBanner = new Recorder();
        // "a$b" is a well-formed Shark id, so this failure comes from the ad type, not the id.
        init(AdSourceType.SHARK_MAX).loadBanner(activity, "a$b", container, lp, sharkBanner);
        Recorder topOnNative = new Recorder();
        init(AdSourceType.TOP_ON).loadNativeTemplateAd(activity, "unit", "home", topOnNative);
        for (Recorder listener : Arrays.asList(ironSourceOpen, surfingInterstitial, sharkBanner, topOnNative)) {
            assertEquals(List.of("failed"), listener.calls);
            assertEquals(-1000, listener.code);
        }
    }

    @Test
    public void sharkIdThatDoesNotSplitIntoTwoPartsFails() throws Exception {
        AdLoadProvider shark = init(AdSourceType.SHARK_IRON_SOURCE);
        Recorder rewarded = new Recorder();
        shark.loadRewardedAd(activity, "surf-only", "level_end", rewarded);
        Recorder interstitial = new Recorder();
        shark.loadInterstitialAd(activity, "a$b$c", "level_end", interstitial);
        UnityHost.await("shark failures", () -> !rewarded.calls.isEmpty() && !interstitial.calls.isEmpty());
        for (Recorder listener : Arrays.asList(rewarded, interstitial)) {
            assertEquals(List.of("failed"), listener.calls);
            assertEquals(-1000, listener.code);
            assertEquals("请检查参数是否错误", listener.message); // not the network failure's -1000
        }
    }

    @Test
    public void sharkLoadsFromTheSecondSourceOfItsTypeAndShowsInterstitials() throws Exception {
        // Each pair is a Shark type and the network expected to serve it.
        String[][] cases = {{"SHARK_MAX", "APPLOVIN_MAX"}, {"SHARK_IRON_SOURCE", "IRON_SOURCE"}};
        for (String[] c : cases) {
            AdLoadProvider shark = init(AdSourceType.valueOf(c[0]));
            // no Surfing id, so the second source serves
            Recorder rewarded = new Recorder();
            Recorder interstitial = new Recorder();
            ShadowLog.clear();
            shark.loadRewardedAd(activity, "$second-reward", "level_end", rewarded);
            UnityHost.await(c[0] + " rewarded load", () -> !rewarded.calls.isEmpty());
            shark.loadInterstitialAd(activity, "$second-interstitial", "level_end", interstitial);
            UnityHost.await(c[0] + " interstitial load", () -> !interstitial.calls.isEmpty());
            assertEquals(List.of("loaded"), rewarded.calls);
            assertEquals(List.of("loaded"), interstitial.calls);
            assertTrue(interstitial.source.isInterstitial());
            for (ShadowLog.LogItem served : ShadowLog.getLogsForTag("AdWorker")) {
                assertTrue(served.msg, served.msg.contains("source=" + c[1] + ","));
            }
            // One AdWorker log per load: the rewarded ad and the interstitial.
            assertEquals(2, ShadowLog.getLogsForTag("AdWorker").size());

            interstitial.source.show(activity);
            UnityHost.await(c[0] + " show", () -> interstitial.calls.contains("hidden"));
            // An interstitial reports no reward, so only displayed and hidden follow the load.
            assertEquals(List.of("loaded", "displayed", "hidden"), interstitial.calls);
        }
    }
}
