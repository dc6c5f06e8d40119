/*
 * Exposes the SDK as static methods that each forward to one SeaHorse instance held in a static
 * field, so callers never need a reference to the implementation. initSdk must run first. It
 * creates the instance through SeaHorseImpl.getInstance after initializing MMKV, but only in the
 * process whose name equals the application's package name. Every other method goes through
 * requireSeaHorse, which throws when no instance has been stored. Calls made before initSdk, or
 * from any other process, therefore fail with a NullPointerException that carries a localized
 * message.
 */
package com.telredex.positive_sdk.core;

import android.app.Activity;
import android.app.Application;

import com.ad.provider.core.AdLoadProvider;
import com.ad.provider.core.AdSourceType;
import com.adjust.sdk.AdjustEvent;
import com.blankj.utilcode.util.Utils;
import com.iap.provider.interfaces.IAPListener;
import com.iap.provider.interfaces.IAPUserInfoListener;
import com.iap.provider.util.PurchaseType;
import com.braletor.news_firebase.analytics.IFirebaseAnalytics;
import com.braletor.news_firebase.login.IFirebaseLogin;
import com.telredex.positive_sdk.R;
import com.telredex.positive_sdk.core.listener.SeaHorseListener;
import com.telredex.positive_sdk.module.jsonconfig.JsonConfigListener;
import com.telredex.positive_sdk.module.share.ShareInviteNet;
import com.telredex.positive_sdk.module.support.https.HttpsRequestListener;
import com.telredex.statistics.EventReport;
import com.telredex.statistics.EventType;
import com.telredex.utils.UtilsApi;
import com.telredex.utils.abtest.ABTest;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.json.JSONObject;

public class SeaHorseSdk {

    /**
     * Only initSdk writes this field. It stays null in any process other than the main one,
     * because initSdk returns before assigning it.
     */
    private static SeaHorse seaHorse;

    /**
     * Acts as the single gate for all delegating methods: it returns the stored instance or
     * throws.
     */
    private static SeaHorse requireSeaHorse() {

        if (seaHorse != null){
            return seaHorse;
        }

        // The message is read from a string resource through Utils.getApp(), because no SeaHorse
        // instance exists at this point to supply an Application.
        throw new NullPointerException(Utils.getApp().getString(R.string.SeaHorseSdk_Please_Init));
    }

    public static boolean isDebug(){
        return requireSeaHorse().isDebug();
    }

    public static Application getApplication() {
        return requireSeaHorse().getApplication();
    }

    public static Activity getTopActivity() {
        return requireSeaHorse().getTopActivity();
    }

    public static ABTest getABTestClient() {
        return requireSeaHorse().getABTestClient();
    }

    public static String getChannel() {
        return requireSeaHorse().getChannel();
    }

    public static String getPrdId() {
        return requireSeaHorse().getPrdId();
    }

    public static AdLoadProvider getSeaHorseAd() {
        return requireSeaHorse().getSeaHorseAd();
    }

    public static int getNetMode() {
        return requireSeaHorse().getNetMode();
    }

    /**
     * The public name differs from the interface method getAppPversionCode that it maps to.
     */
    public static int getAppVersionCode() {
        return requireSeaHorse().getAppPversionCode();
    }

    public static int getSDKVersionCode() {
        return requireSeaHorse().getSDKVersionCode();
    }

    public static String getSDKVersionName() {
        return requireSeaHorse().getSDKVersionName();
    }

    public static SeaHorseListener getSeaHorseListener() {
        return requireSeaHorse().getSeaHorseListener();
    }

    public static SeaHorseParams getSeaHorseParams() {
        return requireSeaHorse().getSeaHorseParams();
    }

    /**
     * Must be called before any other method here. Calling it again in the main process stores
     * whatever SeaHorseImpl.getInstance returns and runs initSdk on it again.
     */
    public static void initSdk(Application application, SeaHorseParams params) {

        String packageName = application.getPackageName();
        String currentProcessName = UtilsApi.INSTANCE.getCurProcessName(application);
        // Example: with package name app and current process name app:worker, the strings differ,
        // so the method returns without initializing MMKV or the field.
        if (!packageName.equals(currentProcessName)) return;

        // MMKV is initialized before the implementation is created, so both
        // SeaHorseImpl.getInstance and initSdk run with MMKV ready.
        MMKV.initialize(application);

        seaHorse = SeaHorseImpl.getInstance(application, params);
        // initSdk runs only after the field is set. Any code inside it that calls back into these
        // static methods therefore finds the instance instead of throwing.
        seaHorse.initSdk();
    }

    public static AdSourceType getConfigAdSourceType() {
        return requireSeaHorse().getConfigAdSourceType();
    }

    public static void getBizConfig(String moduleName, JsonConfigListener listener) {
        requireSeaHorse().getBizConfig(moduleName, listener);
    }

    public static String getShushuAppId() {
        return requireSeaHorse().getShushuAppId();
    }

    public static String getAdjustToken() {
        return requireSeaHorse().getAdjustToken();
    }

    public static String getAfKey() {
        return requireSeaHorse().getAfKey();
    }

    public static String getInviteCode() {
        return requireSeaHorse().getInviteCode();
    }

    public static EventType getEventType() {
        return requireSeaHorse().getEventType();
    }

    public static IFirebaseLogin getFirebaseLogin() {
        // Goes through the Firebase helper's auth API, not SeaHorse.getFirebaseLogin.
        return requireSeaHorse().getFirebaseHelper().getFirebaseAuthApi();
    }

    public static IFirebaseAnalytics getFirebaseAnalytics() {
        // Goes through the Firebase helper, not SeaHorse.getFirebaseAnalyticsApi.
        return requireSeaHorse().getFirebaseHelper().getFirebaseAnalyticsApi();
    }

    public static AttributionWay getAttributionWay() {
        return requireSeaHorse().getAttributionWay();
    }

    public static long getSeahorseUserId() {
        return requireSeaHorse().getSeaHorseUserId();
    }

    public static boolean isFirebaseAnalyticsEnabled() {
        return requireSeaHorse().isFirebaseAnalyticsEnabled();
    }

    public static boolean isFirebaseAuthEnabled() {
        return requireSeaHorse().isFirebaseAuthEnabled();
    }

    public static boolean isFirebaseRemoteConfigEnabled() {
        return requireSeaHorse().isFirebaseRemoteConfigEnabled();
    }

    public static String getUserType() {
        // The user type comes from the Firebase helper, not from a method of SeaHorse itself.
        return requireSeaHorse().getFirebaseHelper().getUserType();
    }

    public static void launchHttps(String url, JSONObject callJson, boolean isEncry, HttpsRequestListener httpsRequestListener) {
        requireSeaHorse().launchHttps(url, callJson, isEncry, httpsRequestListener);
    }

    public static boolean enableShuShuAutoTrackCrash() {
        return requireSeaHorse().enableShuShuAutoTrackCrash();
    }

    public static void eventsReport(String event, JSONObject properties) {
        requireSeaHorse().eventsReported(event, properties);
    }

    public static void eventsReport(String event) {
        // This convenience overload reports the event with null properties.
        eventsReport(event, null);
    }

    public static boolean canReportEvent() {
        // Returns the same value as isEnableEventReporting below, since both read
        // SeaHorse.isEnableEventReporting.
        return requireSeaHorse().isEnableEventReporting();
    }

    public static boolean isEnableEventReporting() {
        return requireSeaHorse().isEnableEventReporting();
    }

    public static EventReport getEventsReportedApi() {
        return requireSeaHorse().getEventsReportedApi();
    }

    public static void setUserAttributes(JSONObject jsonObject) {
        requireSeaHorse().setUserAttributes(jsonObject);
    }

    public static void setUserOnceAttributes(JSONObject jsonObject) {
        requireSeaHorse().setUserOnceAttributes(jsonObject);
    }

    public static void setPublicProperty(JSONObject properties) {
        requireSeaHorse().setPublicProperty(properties);
    }

    public static String getDistinctId() {
        return requireSeaHorse().getDistinctId();
    }

    public static String getAfJsonData() {
        // Returns the string from SeaHorse.getAfData unchanged; no JSON parsing happens here.
        return requireSeaHorse().getAfData();
    }

    public static String getAdjustJsonData() {
        return requireSeaHorse().getAdjustData();
    }


    public static ShareInviteNet getAfShareInviteApi() {
        return requireSeaHorse().getAfShareInviteApi();
    }

    public static void initBilling(Activity mActivity, IAPListener iapListener) {
        requireSeaHorse().initBilling(mActivity, iapListener);
    }

    /**
     * 查询商品详情
     */
    public static void queryBillingProductList(List<String> productIdStrList, PurchaseType skuType){
        requireSeaHorse().queryBillingProductList( productIdStrList, skuType );
    }
    /**
     * 启动内购
     */
    public static String launchBilling(Activity mActivity, String productId, PurchaseType skuType){
        // The productId argument is forwarded as the interface's skuDetailsStr parameter. The
        // returned String comes straight from the implementation.
        return requireSeaHorse().launchBilling( mActivity, productId, skuType );
    }
    /**
     * 绑定gaId
     */
    public static void bindBillingUserInfo(String gaId, IAPUserInfoListener iapUserInfoListener){
        requireSeaHorse().bindBillingUserInfo( gaId, iapUserInfoListener );
    }
    /**
     * 验证商品订单
     */
    public static void cpVerifyPurchaseToken(Activity mActivity, String purchaseToken, String productId, PurchaseType skuType, IAPListener iapListener){
        requireSeaHorse().cpVerifyPurchaseToken( mActivity, purchaseToken, productId, skuType, iapListener );
    }

    /**
     * 确认已消费订单
     */
    public static void confirmBillingOrder(String purchaseToken){
        requireSeaHorse().confirmBillingOrder( purchaseToken );
    }

    /**
     * 查询内购商品购买记录
     */
    public static void queryPurchaseHistory(PurchaseType skuType){
        requireSeaHorse().queryPurchaseHistory( skuType );
    }

    /**
     * 查询未消费订单列表
     */
    public static void queryUnConfirmBillingOrderList(){
        requireSeaHorse().queryUnConfirmBillingOrderList();
    }

    /**
     * 查询未上报订单列表
     */
    public static void queryWebUnConfirmBillingOrderList(){
        requireSeaHorse().queryWebUnConfirmBillingOrderList();
    }

    /**
     * 查询商品是否消费
     */
    public static void queryPurchases(PurchaseType skuType){
        requireSeaHorse().queryPurchases( skuType );
    }

    public static void reportAdjustEvent(AdjustEvent event) {
        // Hands the Adjust event to the implementation. Like every call here, it throws if initSdk
        // has not stored an instance.
        requireSeaHorse().reportAdjustEvent( event );
    }
}
