/*
 * Implements the SeaHorse facade as one process-wide instance, built from the Application and
 * SeaHorseParams passed to the first getInstance call. initSdk sets up startup in a fixed order:
 * essential info, a test-device request, Firebase setup, the event-report SDK with Firebase
 * Analytics, an init event, and a user-info sync. Most other methods forward to singletons (the
 * billing provider, EventReportSdk, FirebaseHelper, OverseasSdkImpl, EssentialInfo, AdjustApi) or
 * read fields of params. The reporting methods return early unless event reporting is enabled, and
 * also copy their data to Firebase Analytics when that is enabled too.
 */
package com.telredex.positive_sdk.core;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ad.provider.core.AdLoadProvider;
import com.ad.provider.core.AdProviderParams;
import com.ad.provider.core.AdSourceType;
import com.ad.provider.core.hilt.AdProvider;
import com.ad.provider.core.hilt.AdProviderBridging;
import com.adjust.sdk.AdjustEvent;
import com.iap.provider.BaseIapProvider;
import com.iap.provider.interfaces.IAP;
import com.iap.provider.interfaces.IAPListener;
import com.iap.provider.interfaces.IAPUserInfoListener;
import com.iap.provider.util.PurchaseType;
import com.iap.provider.util.PurchaseUtils;
import com.braletor.news_firebase.FirebaseHelper;
import com.braletor.news_firebase.FirebaseParams;
import com.braletor.news_firebase.IFirebaseHelper;
import com.braletor.news_firebase.analytics.IFirebaseAnalytics;
import com.braletor.news_firebase.login.IFirebaseLogin;
import com.braletor.news_firebase.remoteconfig.IFirebaseRemoteConfig;
import com.telredex.adjust.core.AdjustApi;
import com.telredex.appflyer.AppFlyerApi;
import com.telredex.positive_sdk.core.listener.SeaHorseListener;
import com.telredex.positive_sdk.module.abtest.ABTestImpl;
import com.telredex.positive_sdk.module.jsonconfig.JsonConfigListener;
import com.telredex.positive_sdk.module.share.ShareInviteNet;
import com.telredex.positive_sdk.module.support.https.HttpsRequestListener;
import com.telredex.statistics.EventReport;
import com.telredex.statistics.EventReportParams;
import com.telredex.statistics.EventReportSdk;
import com.telredex.statistics.EventType;
import com.telredex.utils.LogUtils;
import com.telredex.utils.UtilsApi;
import com.telredex.utils.abtest.ABTest;
import com.telredex.utils.sdkinfo.EssentialInfo;
import com.telredex.utils.sdkinfo.EssentialParams;
import com.obraren.overseas.CallbackReporter;
import com.obraren.overseas.InviteShareNetImpl;
import com.obraren.overseas.SeaHorseHttpService;
import com.obraren.overseas.BizConfigManager;
import com.obraren.overseas.OverseasSdkImpl;
import com.obraren.overseas.AppLifecycleTracker;
import com.obraren.overseas.BuildInfo;

import dagger.hilt.EntryPoints;

import java.util.List;

import org.json.JSONObject;

/**
 * 海马sdk实现类
 */
public class SeaHorseImpl implements SeaHorse {
    /**
     * Assigned once in getInstance right after construction and never reassigned, so later
     * getInstance calls with different params do not change it.
     */
    private SeaHorseParams params;
    private Application application;

    /**
     * Volatile, so a thread that sees a non-null value in the unsynchronized first check also sees
     * the params written before the instance was published.
     */
    public static volatile SeaHorseImpl instance;
    /**
     * Created once in the constructor; getABTestClient always returns this same object.
     */
    private final ABTest abTest;

    /**
     * Registered with the Application in the constructor and the source for getTopActivity.
     */
    private AppLifecycleTracker activityTracker;

    // 单例模式，不能new多个完全一样的
    private SeaHorseImpl(Application application) {
        this.application = application;
        activityTracker = new AppLifecycleTracker();
        // Android does not replay lifecycle events to newly registered callbacks, so activities
        // started before this instance exists are not reported to the tracker.
        application.registerActivityLifecycleCallbacks(activityTracker);
        UtilsApi.INSTANCE.closeAndroidPDialog();
        this.abTest = new ABTestImpl();
    }

    /**
     * The arguments are used only on the first call that creates the instance; every later call
     * returns the existing instance and ignores both arguments.
     */
    public static SeaHorse getInstance(Application application,
                                       SeaHorseParams params
    ) {
        // 第一次检查
        if (instance == null) {
            // 进入同步块
            synchronized (SeaHorseImpl.class) {
                // 第二次检查
                if (instance == null) {
                    // 创建对象
                    SeaHorseImpl created = new SeaHorseImpl(application);
                    // params is set only after the constructor returns, so the constructor must
                    // not read getSeaHorseParams(); the instance is published once it has them.
                    created.params = params;
                    instance = created;
                }
            }
        }
        return instance;
    }


    /**
     * Copies network, product, channel, host and debug settings from params, plus the build
     * version constants, into EssentialInfo. getPrdId and getDistinctId later read from there, so
     * they depend on initSdk having run this first.
     */
    private void initEssentialInfo() {
        // This local params shadows the field, which is why the builder below reaches the
        // configuration through getSeaHorseParams().
        EssentialParams params = new EssentialParams.Builder()
                .netMode(getSeaHorseParams().getNetMode())
                .prdId(getSeaHorseParams().getPrdid())
                .channel(getSeaHorseParams().getChannel())
                .sdkVersionName(getSDKVersionName())
                .sdkVersionCode(getSDKVersionCode())
                .customHost(getSeaHorseParams().getCustomHost())
                .httpDns(getSeaHorseParams().getHttpDns())
                .debug(getSeaHorseParams().isDebug())
                .build();
        EssentialInfo.INSTANCE.initInfo(application, params);
    }

    /**
     * Both version getters return compile-time BuildInfo constants, which initEssentialInfo also
     * sends to EssentialInfo.
     */
    @Override
    public int getSDKVersionCode() {
        return BuildInfo.VERSION_CODE;
    }

    @Override
    public String getSDKVersionName() {
        return BuildInfo.VERSION_NAME;
    }


    /**
     * Passes the four Firebase switches from params to the shared FirebaseHelper before anything
     * asks the helper which features are enabled.
     */
    private void initFirebase() {
        FirebaseParams params = new FirebaseParams.Builder()
                .firebaseEnabled(getSeaHorseParams().getEnableFirebase())
                .firebaseAuthEnabled(getSeaHorseParams().getEnableFirebaseAuth())
                .firebaseAnalyticsEnabled(getSeaHorseParams().getEnableFirebaseAnalytics())
                .firebaseRemoteConfigEnabled(getSeaHorseParams().getEnableFirebaseRemoteConfig())
                .build();
        FirebaseHelper.getInstance().initFirebase(application, params);
        // isFirebaseRemoteConfigEnabled also needs event reporting to be enabled, so with
        // reporting off, remote config is never fetched here even if its own flag is set.
        if (isFirebaseRemoteConfigEnabled()) {
            getRemoteConfig().fetchAndActivate();
        }
    }

    // ----------------------------------event report-------------------------

    //事件上报，和thinkingAgent相关的接口，初始化，但是shushuId为空时候，默认使用神策;
    @Override
    public EventReport getEventsReportedApi() {
        // Returns null when reporting is disabled; every caller in this class checks the same flag
        // before dereferencing the result.
        if (!params.getEnableEventReporting()) {
            return null;
        }
        EventReportParams.Builder paramsBuilder = new EventReportParams.Builder();
        paramsBuilder.setPublicProperty(params.getPublicProperty());
        paramsBuilder.setEnableThinkCrash(params.getEnableShuShuAutoTrackCrash());
        // THINK_DATA is used only with a non-empty app id. For example, eventType THINK_DATA with
        // an empty shushu app id falls through and gets a SENSOR instance.
        if (params.getEventType() == EventType.THINK_DATA && !TextUtils.isEmpty(params.getShushuAppId())) {
            paramsBuilder.setThinkDataAppId(params.getShushuAppId());
            return EventReportSdk.getInstance(application, EventType.THINK_DATA, paramsBuilder.build());
        }
        return EventReportSdk.getInstance(application, EventType.SENSOR, paramsBuilder.build());
    }

    /**
     * Looked up again from the provider's companion on each billing call, rather than stored in a
     * field.
     */
    private IAP getBillingApi() {
        return BaseIapProvider.Companion.getGetInstance();
    }

    // --------------------------ad---------------------------

    @Override
    public AdLoadProvider getSeaHorseAd() {
        // The consent check only logs an error; the ad provider below is still built and returned
        // either way.
        if (!GoogleUMPManager.Companion.getInstance(application.getApplicationContext()).canRequestAds()) {
            LogUtils.INSTANCE.e("SeaHorseImp", "You should call GoogleUMPManager.showUMPDialog in your first activity, then call ad api in dialog callback");
        }
        // This local params shadows the field, so the ad settings are read through
        // getSeaHorseParams().
        AdProviderParams params = new AdProviderParams.Builder()
                .setAdSourceType(getSeaHorseParams().getAdSourceType())
                .setQfAppId("123")
                .setTopOnAppId(getSeaHorseParams().getTopOnAppId())
                .setTopOnAppKey(getSeaHorseParams().getTopOnAppKey())
                .setDebug(isDebug())
                .setIsAppkey(getSeaHorseParams().isAppKey())
                .build();
        // Gets the Hilt entry point from the application context and casts its result to
        // AdProviderBridging, which builds the loader from the settings above.
        AdProviderBridging adProviderBridging = (AdProviderBridging) EntryPoints.get(application.getApplicationContext(), AdProvider.class).initAdProvider();
        return adProviderBridging.initAdProvider(application.getApplicationContext(), params);
    }

    @Override
    public IFirebaseHelper getFirebaseHelper() {
        return FirebaseHelper.getInstance();
    }

    @Override
    public IFirebaseLogin getFirebaseLogin() {
        // The Auth, Analytics and Remote Config getters below all come from the FirebaseHelper
        // singleton that initFirebase configured.
        return getFirebaseHelper().getFirebaseAuthApi();
    }

    @Override
    public IFirebaseAnalytics getFirebaseAnalyticsApi() {
        return getFirebaseHelper().getFirebaseAnalyticsApi();
    }

    @Override
    public IFirebaseRemoteConfig getRemoteConfig() {
        return getFirebaseHelper().getFirebaseRemoteConfig();
    }


    /**
     * 广告推广中配置参数
     */
    @Override
    public String getShushuAppId() {
        // The getters from here to getConfigAdSourceType return the configured params values
        // unchanged.
        return params.getShushuAppId();
    }

    @Override
    public String getAfKey() {
        return params.getAfKey();
    }

    @Override
    public String getAdjustToken() {
        return params.getAdjustToken();
    }

    @Override
    public String getChannel() {
        return params.getChannel();
    }

    @Override
    public int getAppPversionCode() {
        return params.getAppPversionCode();
    }

    @Override
    public int getNetMode() {
        return params.getNetMode();
    }

    @Override
    public AttributionWay getAttributionWay() {
        return params.getAttributionWay();
    }

    @Override
    public EventType getEventType() {
        // Unlike the other getters, this returns null when event reporting is disabled, even if an
        // event type was configured.
        if (params.getEnableEventReporting()) {
            return params.getEventType();
        }
        return null;
    }


    @Override
    public AdSourceType getConfigAdSourceType() {
        return params.getAdSourceType();
    }


    /**
     * 公共参数
     */

    @Override
    public long getSeaHorseUserId() {
        // User id and invite code come from the OverseasSdkImpl singleton, which initSdk asks to
        // sync user info last.
        return OverseasSdkImpl.getInstance(application).getSeaHorseUserId();
    }

    @Override
    public String getPrdId() {
        return EssentialInfo.INSTANCE.getPrdId();
    }

    /**
     * 邀请码相关
     */
    @Override
    public String getInviteCode() {
        return OverseasSdkImpl.getInstance(application).getInviteCode();
    }

    @Override
    public void launchHttps(String httpUrl, JSONObject params, boolean encrypt, HttpsRequestListener callback) {
        // A new SeaHorseHttpService is created per request; retries and the encrypt flag are
        // handled inside postWithRetry.
        new SeaHorseHttpService(application.getApplicationContext()).postWithRetry(httpUrl, params, encrypt, callback);
    }

    @Override
    public ShareInviteNet getAfShareInviteApi() {
        return InviteShareNetImpl.getInstance(application.getApplicationContext());

    }

    @Override
    public String getDistinctId() {
        return EssentialInfo.INSTANCE.getDistinctId();
    }

    @Override
    public String getAfData() {
        return AppFlyerApi.INSTANCE.getAppFlyerData();
    }

    @Override
    public String getAdjustData() {
        return AdjustApi.INSTANCE.getAdjustData();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    /**
     * IAP相关接口
     */
    //初始化支付sdk
    @Override
    public void initBilling(Activity activity, IAPListener iapListener) {
        // The listener is set before initBilling so that callbacks raised during billing setup can
        // reach it.
        getBillingApi().setIAPListener(iapListener);
        getBillingApi().initBilling(activity);
    }

    @Override
    public void bindBillingUserInfo(String gpUserName, IAPUserInfoListener iapUserInfoListener) {
        getBillingApi().bindBillingUserInfo(gpUserName, iapUserInfoListener);
    }

    //查询google pay 商品
    @Override
    public void queryBillingProductList(List<String> productList, PurchaseType purchaseType) {
        getBillingApi().queryBillingProductList(productList, purchaseType);
    }


    //查询google pay 订单
    @Override
    public void queryPurchases(PurchaseType purchaseSkuType) {
        getBillingApi().queryPurchases(purchaseSkuType);
    }

    @Override
    public void queryPurchaseHistory(PurchaseType purchaseSkuType) {
        getBillingApi().queryPurchaseHistory(purchaseSkuType);
    }

    //拉起google pay 支付
    @Override
    public String launchBilling(Activity activity,
                                String productId,
                                PurchaseType purchaseSkuType) {
        // Returns whatever string the billing provider gives back for the launched purchase.
        return getBillingApi().launchBilling(activity, productId, purchaseSkuType);
    }


    //确认交易
    @Override
    public void confirmBillingOrder(String transactionJson) {
        // Maps the facade's confirm call onto the provider's confirmDelivery.
        getBillingApi().confirmDelivery(transactionJson);
    }

    //查询未确认订单
    @Override
    public void queryUnConfirmBillingOrderList() {
        getBillingApi().queryUnDelivery();
    }

    //查询web未确认订单
    @Override
    public void queryWebUnConfirmBillingOrderList() {
        getBillingApi().queryWebUnDelivery();
    }


    //验证google订单
    @Override
    public void cpVerifyPurchaseToken(Activity activity, String productId, String purchaseToken, PurchaseType google, IAPListener iapListener) {
        // The parameter named google is passed through as the purchase type.
        getBillingApi().cpVerifyPurchaseToken(activity, productId, purchaseToken, google, iapListener);
    }
    /**
     * adjust 相关
     */

    @Override
    public void reportAdjustEvent(AdjustEvent event) {
        // Reads the test-device status that initSdk asked for with requestTestDevice; when the
        // device is a test device, the Adjust event is dropped and only a warning is logged.
        if (PurchaseUtils.Companion.getGET_INSTANCE().isTestDevice()) {
            LogUtils.INSTANCE.w("IAP", "This is Test Device, not report Adjust event");
            return;
        }
        AdjustApi.INSTANCE.reportEvent(event);
    }


    @Override
    public void setUserOnceAttributes(JSONObject jsonObject) {
        // This guard makes sure getEventsReportedApi does not return null on the next line.
        if (!params.getEnableEventReporting()) {
            return;
        }
        getEventsReportedApi().setUserOnceAttributes(jsonObject);
        if (isFirebaseAnalyticsEnabled()) {
            getFirebaseAnalyticsApi().setUserProperty(jsonObject);
        }
    }

    @Override
    public void setUserAttributes(JSONObject jsonObject) {
        // Same guard as setUserOnceAttributes; Firebase gets the same setUserProperty call for
        // both kinds of attributes.
        if (!params.getEnableEventReporting()) {
            return;
        }
        getEventsReportedApi().setUserAttributes(jsonObject);
        if (isFirebaseAnalyticsEnabled()) {
            getFirebaseAnalyticsApi().setUserProperty(jsonObject);
        }

    }

    @Override
    public void setPublicProperty(JSONObject publicProperty) {
        // On the Firebase side, the public properties become default parameters attached to later
        // analytics events.
        if (!params.getEnableEventReporting()) {
            return;
        }
        getEventsReportedApi().setPublicProperty(publicProperty);
        if (isFirebaseAnalyticsEnabled()) {
            getFirebaseAnalyticsApi().setDefaultEventParameters(publicProperty);
        }
    }

    @Override
    public SeaHorseParams getSeaHorseParams() {
        return params;
    }

    @Override
    public boolean isDebug() {
        return params.isDebug();
    }

    @Override
    public boolean isEnableEventReporting() {
        return params.getEnableEventReporting();
    }

    @Override
    public boolean isFirebaseAuthEnabled() {
        // Each of the three Firebase checks also needs event reporting to be enabled, so turning
        // reporting off turns off all Firebase features in this class.
        return params.getEnableEventReporting() && getFirebaseHelper().isFirebaseAuthEnabled();
    }

    @Override
    public boolean isFirebaseAnalyticsEnabled() {
        return params.getEnableEventReporting() && getFirebaseHelper().isFirebaseAnalyticsEnabled();
    }

    @Override
    public boolean isFirebaseRemoteConfigEnabled() {
        return params.getEnableEventReporting() && getFirebaseHelper().isFirebaseRemoteConfigEnabled();
    }

    @Override
    public boolean enableShuShuAutoTrackCrash() {
        return params.getEnableShuShuAutoTrackCrash();
    }

    @Override
    public SeaHorseListener getSeaHorseListener() {
        return params.getSeaHorseListener();
    }

    @Override
    public void initEventReportedSDK() {
        // The return value is dropped; the call is made for the EventReportSdk.getInstance it
        // triggers.
        getEventsReportedApi();
        if (isFirebaseAnalyticsEnabled()) {
            getFirebaseAnalyticsApi().initFirebaseAnalytics();
            // The CallbackReporter starts only when Firebase Analytics is enabled.
            CallbackReporter.getInstance(application.getApplicationContext()).startReporting();
        }
    }

    @Override
    public void getBizConfig(String scene, JsonConfigListener jsonConfigListener) {
        // Fetching is left to the BizConfigManager singleton, which reports the result for the
        // scene through the listener.
        BizConfigManager.getInstance(application.getApplicationContext()).fetchConfig(scene, jsonConfigListener);
    }

    /**
     * Order matters: the Firebase flags checked by initEventReportedSDK come from the helper that
     * initFirebase configures, and the init event needs the report SDK to be set up first.
     */
    @Override
    public void initSdk() {
        //初始化必要info
        initEssentialInfo();
        PurchaseUtils.Companion.getGET_INSTANCE().requestTestDevice();
        initFirebase();
        //初始化事件上报sdk
        initEventReportedSDK();
        // Passing null properties is allowed; eventsReported replaces null with an empty
        // JSONObject.
        eventsReported("SeaHorseSdk_Init", null);
        // User info is synced last, after the info, Firebase and reporting setup above.
        OverseasSdkImpl.getInstance(application).syncUserInfo();
    }

    @Override
    public void eventsReported(String event, JSONObject properties) {
        if (!params.getEnableEventReporting()) {
            return;
        }
        // A null properties value becomes a fresh empty JSONObject for each sink, so the report
        // SDK and Firebase never share one object built here.
        getEventsReportedApi().eventsReported(event, properties == null ? new JSONObject() : properties);
        if (isFirebaseAnalyticsEnabled()) {
            getFirebaseAnalyticsApi().eventsReported(event, properties == null ? new JSONObject() : properties);
        }
    }


    @Override
    public ABTest getABTestClient() {
        return this.abTest;
    }


    @Override
    public Activity getTopActivity() {
        // Returns the activity most recently recorded by the lifecycle tracker registered in the
        // constructor.
        return this.activityTracker.getCurrentActivity();
    }
}
