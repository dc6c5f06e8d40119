/*
 * A process-wide UserSession that starts attribution and then login. The constructor passes one
 * AccountNetApi to the SeaHorseLogin singleton, and most session methods simply delegate to it.
 * syncUserInfo registers an attribution callback with either AdjustApi or AppFlyerApi, as chosen
 * by SeaHorseSdk.getAttributionWay, and also posts a 10-second fallback. Whichever fires first
 * starts the login, and the callback cancels any fallback still pending.
 */
package com.obraren.overseas;

import android.content.Context;
import android.os.Handler;

import com.iap.provider.util.PurchaseUtils;
import com.telredex.adjust.core.AdjustApi;
import com.telredex.adjust.listener.AdjustListener;
import com.telredex.appflyer.AppFlyerApi;
import com.telredex.appflyer.BuyChannelUpdateListener;
import com.telredex.positive_sdk.core.AttributionWay;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.utils.sdkinfo.EssentialInfo;

public class OverseasSdkImpl implements UserSession {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile UserSession instance;

    private Context context;
    private AccountNetApi accountApi;
    private SeaHorseLogin loginManager;

    /**
     * Bound to the looper of the thread that first builds the instance. The fallback login is
     * posted to this handler.
     */
    private Handler handler = new Handler();

    public static UserSession getInstance(Context context) {
        if (instance == null) {
            synchronized (OverseasSdkImpl.class) {
                if (instance == null) {
                    // Keeps the application context, so a caller's Activity is not held by the
                    // singleton.
                    instance = new OverseasSdkImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private OverseasSdkImpl(Context context) {
        this.context = context;
        this.accountApi = new AccountNetApi(this.context);
        loginManager = SeaHorseLoginImpl.getInstance(this.context);
        // Gives the login manager the account API before any login can run. SeaHorseLoginImpl
        // makes its network calls through it.
        loginManager.setAccountApi(this.accountApi);
    }

    @Override
    public boolean isLoggedIn() {
        return loginManager.isLoggedIn();
    }

    @Override
    public void login() {
        loginManager.login();
    }

    @Override
    public void syncUserInfo() {
        if (SeaHorseSdk.getAttributionWay() == AttributionWay.Adjust) {
            AdjustApi.INSTANCE.init(SeaHorseSdk.getApplication(), SeaHorseSdk.getAdjustToken(), (info) -> {
                // Cancels the pending fallback login. loginIfNeeded then does nothing if the
                // fallback has already started a login.
                handler.removeCallbacksAndMessages(null);
                loginManager.loginIfNeeded();

                AdjustListener listener = SeaHorseSdk.getSeaHorseListener();
                if (listener != null) {
                    listener.onBuyChannelUpdate(info);
                }
            });
            PurchaseUtils.Companion.getGET_INSTANCE().setAdjustAttribution(true);
        } else {
            AppFlyerApi.INSTANCE.preInit(false, SeaHorseSdk.getApplication());
            // The buy-channel listener is registered before init is called.
            AppFlyerApi.INSTANCE.registerBuyChannelListener((beans) -> {
                handler.removeCallbacksAndMessages(null);
                loginManager.loginIfNeeded();

                BuyChannelUpdateListener listener = SeaHorseSdk.getSeaHorseListener();
                if (listener != null) {
                    listener.onBuyChannelUpdate(beans);
                }
            });
            AppFlyerApi.INSTANCE.init(SeaHorseSdk.getApplication(), SeaHorseSdk.getAfKey(), EssentialInfo.INSTANCE.getPrdId());
        }
        // 归因回调未返回时，10秒后兜底登录
        handler.postDelayed(this::login, 10 * 1000);
    }


    @Override
    public String getInviteCode() {
        return loginManager.getInviteCode();
    }

    @Override
    public long getSeaHorseUserId() {
        return loginManager.getSeaHorseUserId();
    }

    @Override
    public void clear() {
        // Only clears the cached user in the login manager. No request is sent.
        loginManager.logout();
    }

}
