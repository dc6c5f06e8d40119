/*
 * Reads the settings JSON once, fills SeaHorseParams.Builder with each value or its default, adds
 * the custom host, HTTP DNS, version code and public properties, initialises Firebase, then starts
 * the SDK with OpenSDKListener as its listener.
 */
package com.telredex.positive_sdk;

import com.ad.provider.core.AdSourceType;
import com.blankj.utilcode.util.Utils;
import com.google.firebase.FirebaseApp;
import com.telredex.positive_sdk.core.AttributionWay;
import com.telredex.positive_sdk.core.SeaHorseParams;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.statistics.EventType;
import com.unity3d.player.utils.OpenSDKListener;
import com.unity3d.player.utils.OpenSDKUnityHelper;

import org.json.JSONObject;

/**
 * The app's Application: starts the SDK with the settings in assets/Commerce/AndroidSettings.json,
 * with OpenSDKListener passing its results on to Unity.
 */
public class PositiveSdkApplication extends Hilt_PositiveSdkApplication {

    @Override
    public void onCreate() {
        // The Hilt base's onCreate runs before any SDK setup.
        super.onCreate();
        // what utilcodex's UtilsFileProvider does at start when its manifest is merged
        Utils.init(this);
        JSONObject settings = OpenSDKUnityHelper.getSDKConfigJsonObject();
        // Missing booleans read false except enableEventReporting, which defaults to true. A
        // missing attributionWay means AppFlyer and a missing eventType means SENSOR, but an
        // unknown name makes valueOf throw and stops startup. adSourceType is an index into the
        // enum: 1 selects IRON_SOURCE, a missing value 0 selects APPLOVIN_MAX, and 6 or more
        // throws.
        SeaHorseParams.Builder builder = new SeaHorseParams.Builder()
                .isDebug(settings.optBoolean("isDebug"))
                .netMode(OpenSDKUnityHelper.isTestServer() ? 0 : 1)
                .prdid(settings.optString("prdid"))
                .channel(settings.optString("channel"))
                .attributionWay(AttributionWay.valueOf(settings.optString("attributionWay", AttributionWay.AppFlyer.name())))
                .afKey(settings.optString("afKey"))
                .adjustToken(settings.optString("adjustToken"))
                .shushuAppId(settings.optString("shushuAppId"))
                .eventType(EventType.valueOf(settings.optString("eventType", EventType.SENSOR.name())))
                .enableEventReporting(settings.optBoolean("enableEventReporting", true))
                .enableShuShuAutoTrackCrash(settings.optBoolean("enableShuShuAutoTrackCrash"))
                .enableFirebase(settings.optBoolean("enableFirebase"))
                .enableFirebaseAnalytics(settings.optBoolean("enableFirebaseAnalytics"))
                .enableFirebaseAuth(settings.optBoolean("enableFirebaseAuth"))
                .enableFirebaseRemoteConfig(settings.optBoolean("enableFirebaseRemoteConfig"))
                .adSourceType(AdSourceType.values()[settings.optInt("adSourceType")])
                .topOnAppId(settings.optString("topOnAppId"))
                .topOnAppKey(settings.optString("topOnAppKey"))
                .isAppKey(settings.optString("isAppKey"))
                .seaHorseListener(OpenSDKListener.getInstance());
        // The test server gives netMode 0 above, any other server 1.
        builder.setCustomHost(OpenSDKUnityHelper.getCustomHost());
        builder.setHttpDns(settings.optString("httpDns"));
        // A missing version code gives 0, and a missing publicProperty gives null.
        builder.setAppPversionCode(settings.optInt("appPversionCode"));
        builder.setPublicProperty(settings.optJSONObject("publicProperty"));
        // what Firebase's FirebaseInitProvider does at start when its manifest is merged
        FirebaseApp.initializeApp(this);
        // Runs last, after every setting is on the builder and Firebase is initialised.
        SeaHorseSdk.initSdk(this, builder.build());
    }
}
