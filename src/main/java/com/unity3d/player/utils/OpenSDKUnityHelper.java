/*
 * Bridges a Unity game to native analytics, attribution, ad, A/B-test and billing SDKs through
 * static methods that Unity calls directly. Asynchronous results go back to Unity through
 * unityCallBack, which prefixes each message with the caller's identifier so the Unity side can
 * match the reply to its request. Billing uses one shared listener registered by initBilling, so
 * the query and launch methods first store the caller's identifier in a map keyed by purchase
 * type, and the listener looks that identifier up when results arrive. Settings are read once from
 * a bundled JSON asset and cached in static fields; these decide, for example, whether IronSource
 * lifecycle calls are made.
 */
package com.unity3d.player.utils;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSON;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.iap.provider.interfaces.IAPListener;
import com.iap.provider.interfaces.ProductInfo;
import com.iap.provider.util.PurchaseState;
import com.iap.provider.util.PurchaseType;
import com.iap.provider.util.PurchaseUtils;
import com.ironsource.mediationsdk.IronSource;
import com.telredex.positive_sdk.core.AttributionWay;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.utils.LogUtils;
import com.telredex.utils.abtest.ABTestResponse;
import com.telredex.utils.abtest.ABTestResultListener;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSDKUnityHelper {

    private static final String TAG = "OpenSDKUnityHelper";
    /**
     * Starts as "-1", which unityCallBack rejects, so unconfirmed-order lists that arrive before
     * any queryUnConfirmDeliveryOrder call are logged and dropped instead of being sent to Unity.
     */
    private static String queryUnConfirmIdentifier = "-1";
    /**
     * The four maps below are keyed by PurchaseType.toString() and hold one identifier per type,
     * so a later request of the same type replaces the earlier one and only the latest caller gets
     * the reply.
     */
    private static final HashMap<String, String> queryProductMap = new HashMap<>();
    private static final HashMap<String, String> queryHistoryMap = new HashMap<>();
    private static final HashMap<String, String> billingMap = new HashMap<>();
    private static final HashMap<String, String> billingQueryMap = new HashMap<>();

    /**
     * Every reply to Unity goes through here; "-1" is the marker used throughout for "no caller
     * registered", so such replies are only logged.
     */
    public static void unityCallBack(String callIdentifier, String message) {
        if (callIdentifier.equals("-1")) {
            LogUtils.INSTANCE.e(TAG, "The callIdentifier -1 is invalid!");
            return;
        }
        // Joins identifier and message with '|', e.g. identifier "7" and message "1|abc" become
        // "7|1|abc"; the message itself starts with 1 for success or 0 for failure, and a
        // failure's last field carries the error text.
        UnityPlayer.UnitySendMessage("OpenSDKCallback", "SDKCallBack", String.format("%s|%s", callIdentifier, message));
    }

    /**
     * 初始化OpenSDK;
     */
    public static void initOpenSDK(String callIdentifier) {
        // Reports state 0 (logging in) before the listener is set, so the "in progress" event
        // always precedes the success or failure event sent from the callback.
        loginReported(0);
        // Setting a new listener replaces any earlier one, so only the identifier from the latest
        // initOpenSDK call receives the login result.
        OpenSDKListener.getInstance().setLoginListener(new OpenSDKListener.LoginListener() {
            @Override
            public void onLoginListener(boolean login, String gaId, String message) {
                if (login) {//登录成功
                    loginReported(1);
                    unityCallBack(callIdentifier, "1|" + gaId);
                } else {
                    loginReported(2);
                    // The doubled separator leaves the payload field empty, so failures still have
                    // three fields: status, payload, message.
                    unityCallBack(callIdentifier, "0||" + message);
                }
            }
        });
    }

    /**
     * 获取买量渠道
     */
    public static void getAppAttribution(final boolean isRegisterAttribution, final String callIdentifier) {
        // The flag is passed through to OpenSDKListener unchanged; each channel update sent to
        // this listener is forwarded to Unity as a success with the channel string as payload.
        OpenSDKListener.getInstance().setBuyChannelUpdate(isRegisterAttribution, new OpenSDKListener.BuyChannelListener() {
            @Override
            public void onBuyChannelListener(String buyChannel) {
                unityCallBack(callIdentifier, "1|" + buyChannel);
            }
        });
    }

    /**
     * ab测-获取ab结果
     */
    public static void getABResult(String abTestId, int maxTimeOut, String params, String extraData,
                                   String callIdentifier) {
        try {
            // Both strings are parsed before the request is made, so if either one is not valid
            // JSON no A/B request is sent and the caller gets a single failure reply with the
            // parse error.
            JSONObject paramsObj = new JSONObject(params);
            JSONObject extraObj = new JSONObject(extraData);
            SeaHorseSdk.getABTestClient().getABResult(abTestId, maxTimeOut, paramsObj, extraObj, new ABTestResultListener() {
                @Override
                public void onSuccess(ABTestResponse abTestResponse) {
                    if (abTestResponse != null) {
                        // A response without a mark number counts as a failure, but the whole
                        // response is still serialized into the payload field, with the SDK's
                        // message after it.
                        if (abTestResponse.getMarkNum() == null) {
                            unityCallBack(callIdentifier, "0|"
                                    + JSON.toJSONString(abTestResponse) + "|" + abTestResponse.getMsg());
                        } else {
                            unityCallBack(callIdentifier, "1|" + JSON.toJSONString(abTestResponse));
                        }
                    } else {
                        unityCallBack(callIdentifier, "0||null data");
                    }
                }

                @Override
                public void onError(Integer code, String msg) {
                    unityCallBack(callIdentifier, "0||" + msg);
                }
            });
        } catch (JSONException e) {
            unityCallBack(callIdentifier, "0||" + e.getMessage());
        }
    }

    /**
     * state 0登陆中 1登陆成功 2登陆失败
     */
    private static void loginReported(int state) {
        // The event is sent from the finally block, so it goes out even if adding the status
        // fails, carrying whatever the object holds at that point.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_status", state);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            SeaHorseSdk.getEventsReportedApi().eventsReported("OpenSdk_Login",
                    jsonObject);
        }
    }

    /**
     * Cache for the raw settings text; it stays empty when reading fails, so the next call tries
     * the asset again.
     */
    private static String sdkConfig = "";

    public static String getOpenSDKConfig() {
        // Returns the cached text once it is non-empty, so the asset is read at most once per
        // process after a successful read.
        if (sdkConfig != null && !sdkConfig.isEmpty()) return sdkConfig;
        AssetManager assetManager = UnityPlayerApplication.getApplication().getAssets();
        try (InputStream inputStream = assetManager.open("Commerce/AndroidSettings.json")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder result = new StringBuilder();
            // Lines are joined without separators; this is harmless for JSON, but it would merge
            // tokens that are split only by a line break.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            sdkConfig = result.toString();
            return sdkConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any read error the current cache value is returned, normally "", which
        // getSDKConfigJsonObject then fails to parse and turns into an empty object.
        return sdkConfig;
    }

    private static JSONObject sdkJsonObj;

    public static JSONObject getSDKConfigJsonObject() {
        // An empty object is not treated as cached, so a missing or unparsable asset causes a new
        // read and parse attempt on every settings lookup.
        if (sdkJsonObj != null && sdkJsonObj.length() > 0) return sdkJsonObj;
        try {
            sdkJsonObj = new JSONObject(getOpenSDKConfig());
        } catch (JSONException e) {
            sdkJsonObj = new JSONObject();
        }
        return sdkJsonObj;
    }

    public static boolean isTestServer() {
        // optBoolean gives false when the key is absent or the settings could not be loaded, and
        // optString below gives "".
        return getSDKConfigJsonObject().optBoolean("isTestServer");
    }

    public static String getCustomHost() {
        return getSDKConfigJsonObject().optString("customHost");
    }

    //==================preload Ad api =================

    public static void preLoadAd(String[] reward, String[] interstitial, String[] nativeStr) {
        // Each non-empty array has all its ids preloaded with the "Pre" tag; null or empty arrays
        // are skipped, so Unity can pass null for ad types it does not use.
        if (reward != null && reward.length > 0) {
            for (String rewardId : reward)
                OpenSDKAdHelper.getInstance().preloadRewardAd(true, rewardId, "Pre");
        }
        if (interstitial != null && interstitial.length > 0) {
            for (String interstitialId : interstitial)
                OpenSDKAdHelper.getInstance().preloadInterstitialAd(true, interstitialId, "Pre");
        }
        if (nativeStr != null && nativeStr.length > 0) {
            for (String nativeId : nativeStr)
                OpenSDKAdHelper.getInstance().preloadNativeAd(true, nativeId, "Pre");
        }
    }

    /**
     * This and the ad methods below pass their arguments straight to the OpenSDKAdHelper
     * singleton; the type and placement values are interpreted only there.
     */
    public static boolean adIsReady(int type, String placementId) {
        return OpenSDKAdHelper.getInstance().isReady(type, placementId);
    }

    public static void playAd(int type, String placementId, String acScene, String gamePage) {
        OpenSDKAdHelper.getInstance().showAd(type, placementId, acScene, gamePage);
    }

    public static void configBannerView(float paddingBottom) {
        OpenSDKAdHelper.getInstance().configBannerLayoutParams(paddingBottom);
    }

    public static void setBannerVisibility(boolean visibility) {
        OpenSDKAdHelper.getInstance().setBannerVisibility(visibility);
    }

    public static void removeBanner() {
        OpenSDKAdHelper.getInstance().removeBanner();
    }

    public static void configNativeView(String placementId, float left, int top, boolean positionBottom) {
        OpenSDKAdHelper.getInstance().configNativeView(placementId, left, top, positionBottom);
    }


    public static void removeNative(String placementId) {
        OpenSDKAdHelper.getInstance().removeNative(placementId);
    }

    public static void showApplovinMediationDebugger() {
        AppLovinSdk.getInstance(UnityPlayerApplication.getApplication()).showMediationDebugger();
    }

    public static void onApplicationPause(boolean state) {
        // Lifecycle calls reach IronSource only when the settings select it as the ad source; with
        // any other value or no settings, pause and resume do nothing here.
        if (useISAd()) {
            if (state) {
                IronSource.onPause(UnityPlayer.currentActivity);
            } else {
                IronSource.onResume(UnityPlayer.currentActivity);
            }
        }
    }

    /**
     * Compares adSourceType with 1; optInt returns 0 when the key is missing, so IronSource is off
     * by default.
     */
    private static boolean useISAd() {
        //1-IronSource
        return getSDKConfigJsonObject().optInt("adSourceType") == 1;
    }

    public static void addImpressionDataListener(String callIdentifier) {
        OpenSDKAdHelper.getInstance().addImpressionListener(callIdentifier);
    }

    public static double getLoadMaxAdEcpm(int type, String placementId) {
        return OpenSDKAdHelper.getInstance().getLoadMaxAdEcpm(type, placementId);
    }

    public static void reportAFEvent(String eventName, String properties) {
        // Test devices are checked first, so nothing reaches AppsFlyer from them whichever
        // attribution method is configured.
        if (PurchaseUtils.Companion.getGET_INSTANCE().isTestDevice()) {
            LogUtils.INSTANCE.e(TAG, "This is Test Device, not report AF event");
            return;
        }
        AttributionWay way = SeaHorseSdk.getAttributionWay();
        // Events are sent only when the SDK's attribution method is AppFlyer; otherwise they are
        // logged and dropped, so Unity can call both report methods without sending events twice.
        if (way != AttributionWay.AppFlyer) {
            LogUtils.INSTANCE.e(TAG, "AttributionWay is not AF, not report AF event");
            return;
        }
        // The fastjson object is used directly as the event value map, so nested JSON values stay
        // fastjson objects rather than strings.
        Map<String, Object> map = JSON.parseObject(properties);
        AppsFlyerLib.getInstance().logEvent(UnityPlayerApplication.getApplication(), eventName, map);
    }

    public static void reportAdjustEvent(String eventName, String properties) {
        if (PurchaseUtils.Companion.getGET_INSTANCE().isTestDevice()) {
            LogUtils.INSTANCE.e(TAG, "This is Test Device, not report Adjust event");
            return;
        }
        AttributionWay way = SeaHorseSdk.getAttributionWay();
        if (way != AttributionWay.Adjust) {
            LogUtils.INSTANCE.e(TAG, "AttributionWay is not Adjust, not report Adjust event");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        // A null or empty string sends the event with no parameters; otherwise every top-level
        // value is turned into text, e.g. {"level":3} adds the parameter level = "3".
        if (properties != null && !properties.isEmpty()) {
            com.alibaba.fastjson.JSONObject paramsObj = JSON.parseObject(properties);
            for (Map.Entry<String, Object> entry : paramsObj.entrySet()) {
                adjustEvent.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Adjust.trackEvent(adjustEvent);
    }

    public static void reportAdjustRevenueEvent(String eventName, double revenue, String currency, String properties) {
        if (PurchaseUtils.Companion.getGET_INSTANCE().isTestDevice()) {
            LogUtils.INSTANCE.e(TAG, "This is Test Device, not report Adjust event");
            return;
        }
        AttributionWay way = SeaHorseSdk.getAttributionWay();
        if (way != AttributionWay.Adjust) {
            LogUtils.INSTANCE.e(TAG, "AttributionWay is not Adjust, not report Adjust event");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        // The revenue is attached before the parameters, and the same test-device and Adjust-only
        // guards as reportAdjustEvent apply.
        adjustEvent.setRevenue(revenue, currency);
        if (properties != null && !properties.isEmpty()) {
            com.alibaba.fastjson.JSONObject paramsObj = JSON.parseObject(properties);
            for (Map.Entry<String, Object> entry : paramsObj.entrySet()) {
                adjustEvent.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Adjust.trackEvent(adjustEvent);
    }

    //=============report api ==========================================================================

    /**
     * 获取服务端上报的用户deviceID
     */
    public static String getReportDeviceId() {
        return SeaHorseSdk.getEventsReportedApi().getDeviceId();
    }

    /**
     * 获取服务端上报的用户distinctId
     */
    public static String getDistinctId() {
        return SeaHorseSdk.getDistinctId();
    }

    /**
     * 事件上报
     */
    public static void reportEvent(String eventName, String properties) {
        try {
            JSONObject propertiesInfo = new JSONObject(properties);
            SeaHorseSdk.getEventsReportedApi().eventsReported(eventName, propertiesInfo);
        } catch (JSONException e) {
            // Properties that are not valid JSON do not block the event; it is still reported,
            // with null properties.
            SeaHorseSdk.getEventsReportedApi().eventsReported(eventName, null);
        }
    }

    public static void reportPublicProperty(String properties) {
        // In this and the three methods below, input that is not valid JSON is ignored without
        // notice, so Unity gets no sign that the properties were not applied.
        try {
            JSONObject material = new JSONObject(properties);
            SeaHorseSdk.setPublicProperty(material);
        } catch (JSONException e) {
            //ignore
        }
    }

    public static void reportDynamicPublicProperty(String properties) {
        try {
            JSONObject material = new JSONObject(properties);
            SeaHorseSdk.getEventsReportedApi().setDynamicPublicProperties(material);
        } catch (JSONException e) {
            //ignore
        }
    }

    public static void reportUserProfile(String properties) {
        try {
            JSONObject material = new JSONObject(properties);
            SeaHorseSdk.setUserAttributes(material);
        } catch (JSONException e) {
            //ignore
        }
    }

    public static void reportUserProfileOnce(String properties) {
        try {
            JSONObject material = new JSONObject(properties);
            SeaHorseSdk.setUserOnceAttributes(material);
        } catch (JSONException e) {
            //ignore
        }
    }

    //============BILLING OPENSDK===================================================
    public static void initBilling() {
        // This single listener receives the results of queryPurchases, queryBillingProductList,
        // launchBilling, queryHistoryProductId and queryUnConfirmDeliveryOrder and finds their
        // callers through the maps, so those calls reach Unity only after this listener is
        // registered.
        SeaHorseSdk.initBilling(UnityPlayer.currentActivity, new IAPListener() {
            @Override
            public void billingState(PurchaseType purchaseType, PurchaseState purchaseState, ProductInfo productInfo, boolean isQueue) {
                String queueName = "-1";
                // The flag separates purchase-query results from the results of a launched
                // purchase, so the two kinds use different maps even for the same purchase type.
                if (isQueue) {
                    if (billingQueryMap.containsKey(purchaseType.toString())) {
                        String temp = billingQueryMap.get(purchaseType.toString());
                        queueName = temp == null ? "-1" : temp;
                    }
                } else {
                    if (billingMap.containsKey(purchaseType.toString())) {
                        String temp = billingMap.get(purchaseType.toString());
                        queueName = temp == null ? "-1" : temp;
                    }
                }
                try {
                    String jsonString = productInfo.getJsonString();
                    // A null or empty product JSON makes the JSONObject constructor throw, so such
                    // states always go to the catch branch and are reported as failures.
                    if (jsonString == null) jsonString = "";
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Unity receives the enum's ordinal, so the Unity side depends on the
                    // declaration order of PurchaseState.
                    jsonObject.put("purchaseState", purchaseState.ordinal());
                    if (purchaseState == PurchaseState.PURCHASED
                            || purchaseState == PurchaseState.BILLED
                            || purchaseState == PurchaseState.VERIFIED
                            || purchaseState == PurchaseState.OWNED) {
                        unityCallBack(queueName, "1|" + jsonObject.toString());
                    } else if (purchaseState == PurchaseState.EMPTY) {
                        unityCallBack(queueName, "1|" + jsonObject.toString());
                    } else {
                        unityCallBack(queueName, "0|" + jsonObject.toString() + "|" + productInfo.getMsg());
                    }
                } catch (JSONException e) {
                    // The raw product string is sent unparsed here, and it may be the text "null"
                    // when the SDK gave no JSON.
                    unityCallBack(queueName, "0|" + productInfo.getJsonString() + "|" + e.getMessage());
                }
            }

            @Override
            public void billingProductList(PurchaseType purchaseType, JSONArray jsonArray) {
                String queryName = "-1";
                if (queryProductMap.containsKey(purchaseType.toString())) {
                    String temp = queryProductMap.get(purchaseType.toString());
                    queryName = temp == null ? "-1" : temp;
                }
                // Product lists are always sent as success; if no identifier is stored for this
                // type, unityCallBack drops them.
                unityCallBack(queryName, "1|" + jsonArray.toString());
            }


            @Override
            public void billingHistory(PurchaseType purchaseType, JSONArray jsonArray) {
                String queryName = "-1";
                if (queryHistoryMap.containsKey(purchaseType.toString())) {
                    String temp = queryHistoryMap.get(purchaseType.toString());
                    queryName = temp == null ? "-1" : temp;
                }
                unityCallBack(queryName, "1|" + jsonArray.toString());
            }

            @Override
            public void billingUnConfirmList(JSONArray jsonArray) {
                // Uses the identifier from the latest queryUnConfirmDeliveryOrder call, which has
                // no purchase-type key.
                unityCallBack(queryUnConfirmIdentifier, "1|" + jsonArray.toString());
            }

            @Override
            public void billingWebUnConfirmList(JSONArray jsonArray) {
                // Unity does not query website orders.
            }
        });
    }

    public static void queryPurchases(int type, String callIdentifier) {
        // type is used as an index into PurchaseType.values(), so it must be a valid ordinal; any
        // other value throws ArrayIndexOutOfBoundsException before anything is stored.
        PurchaseType purchaseType = PurchaseType.values()[type];
        // The identifier is stored before the query starts, so a result delivered before the SDK
        // call returns still finds its caller.
        billingQueryMap.put(purchaseType.toString(), callIdentifier);
        SeaHorseSdk.queryPurchases(PurchaseType.values()[type]);
    }

    public static void queryBillingProductList(String[] productIds, int type, String callIdentifier) {
        PurchaseType purchaseType = PurchaseType.values()[type];
        queryProductMap.put(purchaseType.toString(), callIdentifier);
        SeaHorseSdk.queryBillingProductList(Arrays.asList(productIds), purchaseType);
    }

    public static String launchBilling(String productId, int type, String callIdentifier) {
        PurchaseType purchaseType = PurchaseType.values()[type];
        billingMap.put(purchaseType.toString(), callIdentifier);
        // The SDK's return value goes straight back to Unity; the purchase result itself arrives
        // later through the listener from initBilling.
        return SeaHorseSdk.launchBilling(UnityPlayer.currentActivity, productId, purchaseType);
    }

    public static void cpVerifyPurchaseToken (String cpOrderId, String purchaseToken, int type, String callIdentifier) {
        // Uses its own listener and its own identifier instead of the shared maps, so
        // verifications do not replace the routing of other billing requests.
        SeaHorseSdk.cpVerifyPurchaseToken(UnityPlayer.currentActivity, cpOrderId, purchaseToken,
                PurchaseType.values()[type], new IAPListener() {
                    @Override
                    public void billingState(PurchaseType purchaseType, PurchaseState purchaseState, ProductInfo productInfo, boolean b) {
                        // Only PURCHASED counts as success here, unlike initBilling's listener,
                        // which also accepts BILLED, VERIFIED, OWNED and EMPTY.
                        if (purchaseState == PurchaseState.PURCHASED) {
                            unityCallBack(callIdentifier, "1|" + productInfo.getJsonString());
                        } else {
                            unityCallBack(callIdentifier, "0|" + productInfo.getJsonString() + "|" + productInfo.getMsg());
                        }
                    }

                    @Override
                    public void billingProductList(PurchaseType purchaseType, JSONArray jsonArray) {

                    }

                    @Override
                    public void billingHistory(PurchaseType purchaseType, JSONArray jsonArray) {

                    }

                    @Override
                    public void billingUnConfirmList(JSONArray jsonArray) {

                    }

                    @Override
                    public void billingWebUnConfirmList(JSONArray jsonArray) {

                    }
                });
    }

    public static void queryHistoryProductId(int type, String callIdentifier) {
        PurchaseType purchaseType = PurchaseType.values()[type];
        queryHistoryMap.put(purchaseType.toString(), callIdentifier);
        SeaHorseSdk.queryPurchaseHistory(purchaseType);
    }

    public static void queryUnConfirmDeliveryOrder(String callIdentifier) {
        // Overwrites any earlier identifier, so when requests overlap only the latest caller
        // receives the list.
        queryUnConfirmIdentifier = callIdentifier;
        SeaHorseSdk.queryUnConfirmBillingOrderList();
    }

    public static void confirmDeliveryOrder(String orderId) {
        SeaHorseSdk.confirmBillingOrder(orderId);
    }

    /**
     * This and saveRestoreData pass the callback identifier on to OpenSDKHttpHelper, which handles
     * the reply.
     */
    public static void getRestoreData(String key, String callBack) {
        OpenSDKHttpHelper.getData(key, callBack);
    }

    public static void saveRestoreData(String key, String value, String callBack) {
        OpenSDKHttpHelper.setData(key, value, callBack);
    }

    public static void restartApp() {
        // The launch intent of this package starts the app again from its main entry point.
        Intent launchIntent = UnityPlayerApplication.getApplication().getPackageManager()
                .getLaunchIntentForPackage(UnityPlayerApplication.getApplication().getPackageName());
        // NEW_TASK is needed when starting from an Application context, and CLEAR_TASK removes the
        // old task so the restart opens a fresh activity stack.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivitySafely(UnityPlayerApplication.getApplication(), launchIntent);
        // The process is killed right after the activity is started, so the new launch runs in a
        // new process and all static state here, including caches and billing maps, starts empty.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

	 /**
	  * Logs the call through SafeDK's Logger and then starts the given intent from the application
	  * context; a null intent is ignored, so nothing is started and restartApp goes on to end the
	  * process anyway.
	  */
	 public static void startActivitySafely(Application application, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }

}
