/*
 * Runs the SDK as the app does: the manifest's Application starts it, UnityHost.launch supplies an
 * activity, and Unity-style calls go through UnityHost.call, with their answers read back by
 * reply(). One Backend is started per class and records every upload, so uploaded() can find the
 * body carrying a given key and value. The tests cover init reporting, the facade's not-started
 * error, session length, login, attribution, A/B results, events and profiles, business config,
 * HTTPS, invites, callback events, consent and Firebase sign-in. Unity replies start with "1|"
 * followed by JSON on success, or "0||" on failure, so tests check the prefix and strip two
 * characters.
 */
package com.telredex.positive_sdk;

import static com.unity3d.host.UnityHost.call;
import static com.unity3d.host.UnityHost.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.braletor.news_firebase.login.FirebaseLoginListener;
import com.braletor.news_firebase.login.FirebaseLoginType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseUser;
import com.iap.provider.util.PurchaseUtils;
import com.obraren.overseas.AccountNetApi;
import com.obraren.overseas.AppLifecycleTracker;
import com.obraren.overseas.CallbackReporter;
import com.telredex.backend.Backend;
import com.telredex.network.NetworkHelper;
import com.telredex.positive_sdk.core.GoogleUMPManager;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.positive_sdk.module.jsonconfig.JsonConfigListener;
import com.telredex.positive_sdk.module.share.ShareNetListener;
import com.telredex.positive_sdk.module.support.https.HttpsRequestListener;
import com.telredex.utils.UtilsApi;
import com.unity3d.host.UnityHost;
import com.unity3d.player.utils.OpenSDKListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The SDK's jobs, started by the manifest's Application and called as Unity and the app call them. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * Event uploads; USER below is the path for user-property uploads.
     */
    private static final String EVENT = "/overseas_shence_service/api/shence/uploadEvent";
    private static final String USER = "/overseas_shence_service/api/shence/uploadUserProperty";
    private static Backend backend;
    private Activity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        // up before the Application of each test starts the SDK
        backend = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        activity = UnityHost.launch();
    }

    /**
     * Polls until a call received at path has the value under key, either at the top level or
     * inside its params object, and returns the last such body. Because && binds tighter than ||,
     * params is read only when it exists.
     */
    private static JSONObject uploaded(String path, String key, String value) throws Exception {
        JSONObject[] found = new JSONObject[1];
        UnityHost.await(path, () -> {
            for (Backend.Call c : backend.received(path)) {
                if (value.equals(c.json().optString(key)) || c.json().optJSONObject("params") != null
                        && value.equals(c.json().getJSONObject("params").optString(key))) {
                    found[0] = c.json();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A listener pair's answer: "ok:..." or "fail:...". */
    private static final class Answer implements JsonConfigListener, ShareNetListener, HttpsRequestListener {
        /**
         * Volatile so that await() on the test thread sees the value written by the callback's
         * thread.
         */
        volatile String text;

        @Override public void success(String data) { text = "ok:" + data; }
        @Override public void failure(String msg) { text = "fail:" + msg; }
        @Override public void requestSuccess(JSONObject response) { text = "ok:" + response; }
        @Override public void requestFailure(JSONObject response) { text = "fail:" + response; }

        String await() throws Exception {
            UnityHost.await("an answer", () -> text != null);
            return text;
        }
    }

    @Test
    public void applicationStartsTheSdkAndReportsInit() throws Exception {
        uploaded(EVENT, "eventName", "SeaHorseSdk_Init");
        // Started by the Application, the SDK holds OpenSDKListener as its listener and reports
        // prdId 1001.
        assertEquals(OpenSDKListener.getInstance(), SeaHorseSdk.getSeaHorseParams().getSeaHorseListener());
        assertEquals("1001", SeaHorseSdk.getPrdId());
    }

    @Test
    public void facadeCallBeforeTheSdkIsStartedAsksForInit() throws Exception {
        // Clears the static seaHorse field so the facade behaves as not started. The finally block
        // puts the started instance back so later code still finds it.
        Field stored = SeaHorseSdk.class.getDeclaredField("seaHorse");
        stored.setAccessible(true);
        Object started = stored.get(null);
        stored.set(null, null);
        try {
            SeaHorseSdk.getPrdId();
            fail("not started");
        } catch (NullPointerException e) {
            // The facade reports the missing start as a NullPointerException whose message is the
            // SeaHorseSdk_Please_Init string.
            assertEquals(activity.getString(R.string.SeaHorseSdk_Please_Init), e.getMessage());
        } finally {
            stored.set(null, started);
        }
    }

    @Test
    public void appEndReportsTheSessionLengthWhateverTheLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // writes 0,15 for 0.15
        try {
            AppLifecycleTracker tracker = new AppLifecycleTracker();
            tracker.onActivityCreated(activity, null);
            tracker.onActivityStarted(activity);
            // The 150 ms between start and stop must appear as at least 0.15 in $event_duration
            // and be readable as a number even though the default locale writes a comma.
            Thread.sleep(150);
            tracker.onActivityStopped(activity);
        } finally {
            Locale.setDefault(locale);
        }
        double seconds = uploaded(EVENT, "eventName", "$AppEnd").getJSONObject("params").getDouble("$event_duration");
        assertTrue(String.valueOf(seconds), seconds >= 0.15 && seconds < 10);
    }

    @Test
    public void utilcodeAnswersOffTheMainThreadRightAfterStart() throws Exception {
        // the reachability ping's thread asks utilcode first; it must not fall back to reflection
        Object[] answer = new Object[2];
        // A new thread, right after startup, must get a connectivity answer and the Application
        // from utilcode.
        Thread ping = new Thread(() -> {
            answer[0] = NetworkUtils.isConnected();
            answer[1] = Utils.getApp();
        });
        ping.start();
        ping.join();
        assertEquals(true, answer[0]);
        assertSame(RuntimeEnvironment.getApplication(), answer[1]);
    }

    @Test
    public void loginReachesUnityAndTheSameDeviceIsKnownAgain() throws Exception {
        // Waits until the SDK has logged in on its own before the Unity call asks for the user.
        UnityHost.await("login", NetworkHelper.INSTANCE::isLogin);
        call("initOpenSDK", "login-job");
        String reply = reply("login-job");
        assertTrue(reply, reply.startsWith("1|"));
        JSONObject user = new JSONObject(reply.substring(2));
        assertEquals(NetworkHelper.INSTANCE.getUserId(), user.getLong("userId"));
        // The first login on this device creates the user, so newUser is true.
        assertTrue(user.getBoolean("newUser"));

        List<JSONObject> again = new ArrayList<>();
        // A second login through AccountNetApi from the same device must return the same userId,
        // now with newUser false.
        new AccountNetApi(activity).login(again::add, msg -> { });
        UnityHost.await("the second login", () -> !again.isEmpty());
        JSONObject account = again.get(0).getJSONObject("data").getJSONObject("accountDto");
        assertFalse(account.getBoolean("newUser"));
        assertEquals(user.getLong("userId"), account.getLong("userId"));
    }

    @Test
    public void attributionReachesUnity() throws Exception {
        // "false" asks for the parsed beans, which carry organic; "true" asks for the raw
        // AppsFlyer data, which carries af_status.
        call("getAppAttribution", "false", "attribution-beans");
        call("getAppAttribution", "true", "attribution-raw");
        assertTrue(new JSONObject(reply("attribution-beans").substring(2)).getBoolean("organic"));
        assertEquals("Organic", new JSONObject(reply("attribution-raw").substring(2)).getString("af_status"));
    }

    @Test
    public void attributionEventsFollowTheWayAndSkipTestDevices() throws Exception {
        call("reportAFEvent", "af_level_up", "{\"level\":2}");
        call("reportAdjustEvent", "adj_level_up", "{}");
        // In this setup the AppsFlyer event is logged while the Adjust event token is not tracked.
        assertTrue(AppsFlyerLib.LOGGED_EVENTS.stream().anyMatch(e -> e.name.equals("af_level_up")));
        assertTrue(Adjust.TRACKED_EVENTS.stream().noneMatch(e -> e.eventToken.equals("adj_level_up")));

        String device = UtilsApi.INSTANCE.getAndroidId(activity);
        // Once the backend marks this Android ID as a test device and the SDK refreshes the flag,
        // AppsFlyer events are no longer logged. The finally block clears the flag and waits until
        // the SDK sees that, so later tests start without it.
        backend.testDevice(device, true);
        try {
            PurchaseUtils.Companion.getGET_INSTANCE().requestTestDevice();
            UnityHost.await("test device", () -> PurchaseUtils.Companion.getGET_INSTANCE().isTestDevice());
            call("reportAFEvent", "af_on_test_device", "{}");
            assertTrue(AppsFlyerLib.LOGGED_EVENTS.stream().noneMatch(e -> e.name.equals("af_on_test_device")));
        } finally {
            backend.testDevice(device, false);
            PurchaseUtils.Companion.getGET_INSTANCE().requestTestDevice();
            UnityHost.await("no test device", () -> !PurchaseUtils.Companion.getGET_INSTANCE().isTestDevice());
        }
    }

    @Test
    public void abResultReachesUnityAndBadJsonIsRefused() throws Exception {
        // The third argument holds the audience conditions; when it is not JSON, the call is
        // refused with a "0||" reply.
        call("getABResult", "exp_shop", "3000", "{\"level\":3}", "{}", "ab-ok");
        call("getABResult", "exp_shop", "3000", "not json", "{}", "ab-bad");
        String ok = reply("ab-ok");
        assertTrue(ok, ok.startsWith("1|"));
        // A successful result carries markNum.
        assertTrue(new JSONObject(ok.substring(2)).has("markNum"));
        assertTrue(reply("ab-bad").startsWith("0||"));
        // An ended experiment returns empty data, which the SDK answers with "0||" and its fixed
        // empty-data message.
        backend.endExperiment("exp_ended");
        call("getABResult", "exp_ended", "3000", "{}", "{}", "ab-ended");
        assertEquals("0||返回数据为空", reply("ab-ended"));
        // The experiment mark upload carries the first call's conditions as audienceConditionMap,
        // so level is 3.
        assertEquals(3, uploaded("/overseas_grouping_service/api/ad/group/experiment_mark",
                "experimentId", "exp_shop").getJSONObject("audienceConditionMap").getInt("level"));
    }

    @Test
    public void eventsAndPropertiesFromUnityReachTheBackend() throws Exception {
        // The public property set first is merged into the params of later events.
        // reportUserProfile uploads with create false, and reportUserProfileOnce uploads with
        // create true.
        call("reportPublicProperty", "{\"server\":\"eu\"}");
        call("reportEvent", "unity_event", "{\"a\":1}");
        call("reportUserProfile", "{\"vip\":2}");
        call("reportUserProfileOnce", "{\"first_level\":1}");
        assertEquals("eu", uploaded(EVENT, "eventName", "unity_event").getJSONObject("params").getString("server"));
        assertFalse(uploaded(USER, "vip", "2").optBoolean("create"));
        assertTrue(uploaded(USER, "first_level", "1").getBoolean("create"));
        // getReportDeviceId answers synchronously with the Android ID.
        assertEquals(UtilsApi.INSTANCE.getAndroidId(activity), call("getReportDeviceId"));
    }

    @Test
    public void businessConfigIsFetchedByBizCode() throws Exception {
        Answer found = new Answer();
        Answer missing = new Answer();
        // A known bizCode answers with config JSON containing coins, and an unknown one fails with
        // a message that names the bizCode.
        SeaHorseSdk.getBizConfig("daily_reward", found);
        SeaHorseSdk.getBizConfig("no_such_module", missing);
        assertTrue(new JSONObject(found.await().substring(3)).has("coins"));
        assertEquals("fail:no config for bizCode no_such_module", missing.await());
    }

    @Test
    public void launchHttpsPostsEncryptedToTheGivenUrl() throws Exception {
        Answer answer = new Answer();
        // With encrypt true, launchHttps posts to exactly the URL given; the shop config in the
        // answer mentions coins_550.
        SeaHorseSdk.launchHttps(Backend.HOST + "/overseas_common_service/api/cfg/getBizConfig",
                new JSONObject().put("bizCode", "shop"), true, answer);
        String text = answer.await();
        assertTrue(text, text.startsWith("ok:"));
        assertTrue(new JSONObject(text.substring(3)).getJSONObject("data").getString("config").contains("coins_550"));
    }

    @Test
    public void inviteQueriesAnswerFromTheBackend() throws Exception {
        // The invite queries run only after the SDK has logged in.
        UnityHost.await("login", NetworkHelper.INSTANCE::isLogin);
        Answer users = new Answer();
        Answer coins = new Answer();
        Answer days = new Answer();
        SeaHorseSdk.getAfShareInviteApi().getInviteUserCount(users);
        SeaHorseSdk.getAfShareInviteApi().getInviteIntegralCount("invite", coins);
        SeaHorseSdk.getAfShareInviteApi().getInviteUserCountByDate("2026-01-01", "2026-01-03", days);
        assertEquals(0, new JSONObject(users.await().substring(3)).getInt("count"));
        assertEquals(0, new JSONObject(coins.await().substring(3)).getInt("coin"));
        // A three-day range returns three entries, one per day, so both ends of the range are
        // counted.
        assertEquals(3, new JSONArray(days.await().substring(3)).length());
    }

    @Test
    public void callbackEventsAreReportedOnceAndAcknowledged() throws Exception {
        // The same event ID is served twice and synced three times. The first sync is
        // acknowledged, so each analytics library logs the event only once; idle(500) lets pending
        // work finish before counting.
        backend.addCallbackEvent("cb-1", "cb_purchase", "1.5");
        CallbackReporter reporter = CallbackReporter.getInstance(activity);
        reporter.syncEvents();
        uploaded("/overseas_attribution_callback_service/api/cb/ack", "eventId", "cb-1");
        backend.addCallbackEvent("cb-1", "cb_purchase", "1.5");
        reporter.syncEvents();
        reporter.syncEvents();
        UnityHost.idle(500);

        assertEquals(1, FirebaseAnalytics.LOGGED_EVENTS.stream().filter(e -> e.name.equals("cb_purchase")).count());
        assertEquals(1, AppsFlyerLib.LOGGED_EVENTS.stream().filter(e -> e.name.equals("cb_purchase")).count());
    }

    @Test
    public void consentIsDoneWithoutMobileAds() throws Exception {
        String[] consent = new String[1];
        // Here the consent callback runs before showUMPDialog returns, with code 0 and an empty
        // message, and ads may be requested afterward.
        GoogleUMPManager.getInstance(activity).showUMPDialog(activity, (code, message) -> consent[0] = code + message);
        assertEquals("0", consent[0]);
        assertTrue(GoogleUMPManager.getInstance(activity).canRequestAds());
    }

    @Test
    public void firebaseSignInStartsTheConfiguredScreenAndFailsOnlyAfterItsResult() throws Exception {
        List<String> answers = new ArrayList<>();
        FirebaseLoginListener listener = new FirebaseLoginListener() {
            @Override public void success(FirebaseUser user) { answers.add("success"); }
            @Override public void failure() { answers.add("failure"); }
        };
        SeaHorseSdk.getFirebaseLogin().login(listener);
        assertEquals(List.of("failure"), answers); // no sign-in configured: fails at once

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() because AppCompatActivity refuses to create without an
        // AppCompat theme.
        controller.get().setTheme(R.style.PositiveSdkWebTheme);
        AppCompatActivity screen = controller.setup().get();
        // Configures Google and email providers, the theme and logo 0, then logs in again. The
        // sign-in screen is started for a result, with the providers written as "google.com" and
        // "password".
        SeaHorseSdk.getFirebaseLogin().configLoginType(screen, new ArrayList<>(List.of(FirebaseLoginType.GOOGLE,
                FirebaseLoginType.EMAIL)), R.style.PositiveSdkWebTheme, 0, "https://example.org/terms", "https://example.org/privacy", null);
        SeaHorseSdk.getFirebaseLogin().login(listener);

        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(List.of("google.com", "password"), signIn.getStringArrayListExtra("providers"));
        assertEquals(R.style.PositiveSdkWebTheme, signIn.getIntExtra("theme", 0));
        // Logo 0 means the intent carries no logo extra.
        assertFalse(signIn.hasExtra("logo"));
        assertEquals("https://example.org/terms", signIn.getStringExtra("tosUrl"));
        assertEquals("https://example.org/privacy", signIn.getStringExtra("privacyPolicyUrl"));
        // No answer arrives until the screen returns. A canceled result adds exactly one failure
        // and leaves the user logged out.
        assertEquals(1, answers.size());
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("failure", "failure"), answers);
        assertFalse(SeaHorseSdk.getFirebaseLogin().isLogin());
    }
}
