/*
 * Declares the contract behind the static SeaHorseSdk facade: application and activity access,
 * build and version data, ad and A/B test clients, remote and business configuration, event
 * reporting, Firebase services, HTTPS requests, in-app billing and Adjust event reporting.
 * SeaHorseSdk gets its one instance from SeaHorseImpl.getInstance and calls initSdk on it right
 * after storing it. From then on, each SeaHorseSdk method forwards to this contract.
 */
package com.telredex.positive_sdk.core;

import android.app.Activity;
import android.app.Application;

import com.ad.provider.core.AdLoadProvider;
import com.ad.provider.core.AdSourceType;
import com.adjust.sdk.AdjustEvent;
import com.iap.provider.interfaces.IAPListener;
import com.iap.provider.interfaces.IAPUserInfoListener;
import com.iap.provider.util.PurchaseType;
import com.braletor.news_firebase.IFirebaseHelper;
import com.braletor.news_firebase.analytics.IFirebaseAnalytics;
import com.braletor.news_firebase.login.IFirebaseLogin;
import com.braletor.news_firebase.remoteconfig.IFirebaseRemoteConfig;
import com.telredex.positive_sdk.core.listener.SeaHorseListener;
import com.telredex.positive_sdk.module.jsonconfig.JsonConfigListener;
import com.telredex.positive_sdk.module.share.ShareInviteNet;
import com.telredex.positive_sdk.module.support.https.HttpsRequestListener;
import com.telredex.statistics.EventReport;
import com.telredex.statistics.EventType;
import com.telredex.utils.abtest.ABTest;

import java.util.List;

import org.json.JSONObject;

public interface SeaHorse {

    boolean isDebug();

    Application getApplication();

    Activity getTopActivity();

    int getNetMode();

    AdLoadProvider getSeaHorseAd();

    String getChannel();

    String getPrdId();

    ABTest getABTestClient();

    SeaHorseListener getSeaHorseListener();

    SeaHorseParams getSeaHorseParams();

    int getAppPversionCode();

    int getSDKVersionCode();

    String getSDKVersionName();

    /**
     * SeaHorseSdk.initSdk calls this right after creating the instance, and only after
     * MMKV.initialize has run.
     */
    void initSdk();

    AdSourceType getConfigAdSourceType();

    /**
     * The result reaches the caller through the listener rather than as a return value.
     */
    void getBizConfig(String moduleName, JsonConfigListener listener);

    String getShushuAppId();

    EventType getEventType();

    String getAdjustToken();

    String getInviteCode();

    String getAfKey();

    IFirebaseRemoteConfig getRemoteConfig();

    /**
     * SeaHorseSdk gets Firebase login, analytics and user type through this helper, not through
     * getFirebaseLogin or getFirebaseAnalyticsApi below.
     */
    IFirebaseHelper getFirebaseHelper();

    /**
     * SeaHorseSdk exposes this one value under two names, canReportEvent and
     * isEnableEventReporting.
     */
    boolean isEnableEventReporting();

    AttributionWay getAttributionWay();

    long getSeaHorseUserId();

    void initEventReportedSDK();

    String getDistinctId();

    /**
     * SeaHorseSdk.eventsReport(String) calls this with null properties, so implementations must
     * accept a null JSONObject.
     */
    void eventsReported(String event, JSONObject properties);
    void setUserAttributes(JSONObject properties);
    void setUserOnceAttributes(JSONObject properties);
    void setPublicProperty(JSONObject jsonObject);
    EventReport getEventsReportedApi();

    IFirebaseAnalytics getFirebaseAnalyticsApi();
    IFirebaseLogin getFirebaseLogin();
    String getAfData();
    String getAdjustData();
    ShareInviteNet getAfShareInviteApi();
    boolean enableShuShuAutoTrackCrash();

    boolean isFirebaseAnalyticsEnabled();
    boolean isFirebaseAuthEnabled();
    boolean isFirebaseRemoteConfigEnabled();
    /**
     * The response is delivered through httpsRequestListener, and the method itself returns
     * nothing.
     */
    void launchHttps(String url, JSONObject callJson, boolean isEncry, HttpsRequestListener httpsRequestListener);

    /**
     * Of the billing methods that follow, only launchBilling returns a value; the query, bind,
     * verify and confirm methods return void.
     */
    void initBilling(Activity mActivity, IAPListener iapListener);
    void queryBillingProductList(List<String> productIdStrList, PurchaseType skuType);
    /**
     * SeaHorseSdk.launchBilling passes its productId argument into this skuDetailsStr parameter.
     */
    String launchBilling(Activity mActivity, String skuDetailsStr, PurchaseType skuType);
    void bindBillingUserInfo(String gaId, IAPUserInfoListener iapUserInfoListener);
    void cpVerifyPurchaseToken(Activity mActivity, String purchaseToken, String productId, PurchaseType skuType, IAPListener iapListener);
    void confirmBillingOrder(String purchaseToken);
    void queryPurchaseHistory(PurchaseType skuType);
    void queryUnConfirmBillingOrderList();
    void queryWebUnConfirmBillingOrderList();
    void queryPurchases(PurchaseType skuType);

    void reportAdjustEvent(AdjustEvent event);
}
