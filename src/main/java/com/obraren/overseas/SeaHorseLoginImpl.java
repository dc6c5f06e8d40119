/*
 * A singleton that logs the user in to the account service and keeps the returned AccountData in
 * memory. login first checks connectivity with connectGoogleInternet, then calls
 * AccountNetApi.login. On success it stores the user, notifies the SeaHorseListener and sends the
 * attribution data. On failure it notifies with false and starts a background retry every 10
 * seconds until a login succeeds. The getters, isLoggedIn and logout all work on the same userInfo
 * field.
 */
package com.obraren.overseas;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.iap.provider.util.PurchaseUtils;
import com.telredex.adjust.core.AdjustApi;
import com.telredex.appflyer.AppFlyerApi;
import com.telredex.positive_sdk.core.AttributionWay;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.positive_sdk.core.listener.SeaHorseListener;
import com.telredex.utils.UtilsApi;
import com.telredex.utils.sdkinfo.EssentialInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SeaHorseLoginImpl implements SeaHorseLogin {

    private static SeaHorseLoginImpl instance;

    private Context context;
    private AccountNetApi accountApi;
    private AccountData userInfo;
    /**
     * Set by the first login call and never reset. loginIfNeeded therefore starts at most one
     * login, although direct login calls still go through.
     */
    private boolean started = false;

    public static SeaHorseLogin getInstance(Context context) {
        if (instance == null) {
            synchronized (SeaHorseLoginImpl.class) {
                if (instance == null) {
                    instance = new SeaHorseLoginImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SeaHorseLoginImpl(Context context) {
        this.context = context;
    }

    @Override
    public void login() {
        started = true;
        boolean isLogin = this.isLoggedIn();

        // A cached user with a nonzero id skips the network. Start and success events are still
        // reported, and listeners are told the login succeeded, but attribution is not sent again.
        if (isLogin) {
            reportLoginStatus(0);
            reportLoginStatus(1);
            notifyLoginResult(true);
            return;
        }

        //没有登陆，调用登录接口
        UtilsApi.INSTANCE.connectGoogleInternet((success) -> {
            // Only this first failure notifies listeners with false. scheduleLoginRetry then
            // retries without notifying anyone until a login succeeds.
            if (!success) {
                notifyLoginResult(false);
                scheduleLoginRetry();
                return;
            }
            reportLoginStatus(0);
            accountApi.login((json) -> {
                //请求成功
                reportLoginStatus(1);
                // If the response has no data field, AccountData is built from "{}".
                String data = json.optString("data", "{}");
                userInfo = new AccountData(data);
                notifyLoginResult(true);
                // Attribution is sent only after a successful network login.
                dispatchAttribution();
            }, (json) -> {
                //请求失败，调用失败回调
                reportLoginStatus(2);
                notifyLoginResult(false);
                scheduleLoginRetry();
            });

        });
    }

    @Override
    public void loginIfNeeded() {
        if (!started) {
            login();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // A user id of 0 counts as logged out, even when userInfo is present.
        return userInfo != null && userInfo.getUserId() != 0;
    }

    @Override
    public String getInviteCode() {
        if (!isLoggedIn()) return "";
        return userInfo.getInviteCode();
    }

    @Override
    public long getSeaHorseUserId() {
        if (!isLoggedIn()) return 0;
        return userInfo.getUserId();
    }

    @Override
    public String getToken() {
        if (!isLoggedIn()) return null;
        // The token is the digital union id from the login response. It is null when not logged
        // in.
        return userInfo.getDigitalUnionId();
    }

    @Override
    public void logout() {
        // Clears only the cached user. started stays true, so loginIfNeeded will not log in again
        // after this.
        userInfo = null;
    }

    @Override
    public void setAccountApi(AccountNetApi accountApi) {
        this.accountApi = accountApi;
    }

    /**
     * 上报登录状态
     *
     * @param result 0：开始；1：成功；2：失败
     */
    private void reportLoginStatus(int result) {
        reportLoginStatus(result, null);
    }

    /**
     * 上报登录状态
     *
     * @param result   0：开始；1：成功；2：失败
     * @param errorMsg 错误信息，可为null
     */
    private void reportLoginStatus(int result, String errorMsg) {

        JSONObject object = new JSONObject();
        try {
            object.put("login_status", result);
            // JSONObject.put with a null value removes the key. The one-argument overload always
            // passes null, so events sent through it have no errormsg field.
            object.put("errormsg", errorMsg);
            object.put("network_state", NetworkUtils.isConnected());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // In finally, so the event is sent even if a put fails.
            SeaHorseSdk.eventsReport("SeaHorseSdk_Login", object);
        }
    }

    /**
     * 通知登录结果
     *
     * @param ready 登录成功否，true-成功，false-失败
     */
    private void notifyLoginResult(boolean ready) {

        // With Adjust, the granular option records whether the country is in the EEA. It uses the
        // server country code when login succeeded and that code is non-null, and the device
        // locale's country otherwise. A failed login always uses the locale.
        if (SeaHorseSdk.getAttributionWay() == AttributionWay.Adjust) {
            // 海外逻辑判断 adjust EEA逻辑
            String localCountry = UtilsApi.INSTANCE.getLocal(context);
            String useCountryCode = localCountry;
            if (ready && userInfo.getCountryCode() != null) useCountryCode = userInfo.getCountryCode();
            boolean isEEA = UtilsApi.INSTANCE.isEEACountry(useCountryCode);
            AdjustApi.INSTANCE.addGranularOption(isEEA);
        }

        SeaHorseListener listener = SeaHorseSdk.getSeaHorseListener();
        // Without a listener nothing more happens, including the contract-number update below.
        if (listener == null) return;
        SeaHorseUserImpl user = new SeaHorseUserImpl();
        if (!ready) {
            // The same fixed message is used whether the connectivity check or the login request
            // failed.
            user.setLoginFailMsg("ping Google failed");
            listener.seaHorseLoginResult(false, user);
            return;
        }

        // Passes the contract number to PurchaseUtils before the listener is told about the login.
        PurchaseUtils.Companion.getGET_INSTANCE().setContractNo(userInfo.getContractNo());
        user.setNewUser(userInfo.isNewUser());
        user.setUserId(userInfo.getUserId());
        user.setCountryCode(userInfo.getCountryCode());
        user.setInviteCode(userInfo.getInviteCode());
        user.setCurrentTime(userInfo.getCurrentTimeStamp());
        listener.seaHorseLoginResult(true, user);
    }

    /**
     * 10秒后重新检测网络并重试登录，直到成功
     */
    private void scheduleLoginRetry() {
        // Each retry runs on a new thread that sleeps 10 seconds and then checks connectivity. No
        // network, or a failed login, schedules another retry, so the chain stops only on success
        // or an interrupt.
        new Thread(() -> {
            try {
                Thread.sleep(10 * 1000);
                UtilsApi.INSTANCE.connectGoogleInternet((connected) -> {
                    if (!connected) {
                        scheduleLoginRetry();
                        return;
                    }
                    reportLoginStatus(0);
                    // Same success path as login. A failure here reports status 2 but does not
                    // notify listeners again.
                    accountApi.login((json) -> {
                        reportLoginStatus(1);
                        String data = json.optString("data", "{}");
                        userInfo = new AccountData(data);
                        notifyLoginResult(true);
                        dispatchAttribution();
                    }, (object) -> {
                        reportLoginStatus(2);
                        scheduleLoginRetry();
                    });
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void dispatchAttribution() {
        if (userInfo != null) {
            // Stores the country code in EssentialInfo before the attribution data is sent.
            EssentialInfo.INSTANCE.setSeaHorseUserCountry(userInfo.getCountryCode());

            // Adjust data goes through AttributionService. Otherwise the AppsFlyer conversion data
            // is uploaded through the account API.
            if (SeaHorseSdk.getAttributionWay() == AttributionWay.Adjust) {
                AttributionService service = new AttributionService(SeaHorseSdk.getApplication());
                service.reportAttribution(AdjustApi.INSTANCE.getAdjustData());
            } else {
                uploadAppsFlyerData();
            }
        }
    }

    private void uploadAppsFlyerData() {
        // Both callbacks are empty, so the upload result is ignored. uploadTransformInfo itself
        // skips empty data.
        accountApi.uploadTransformInfo(AppFlyerApi.INSTANCE.getAppFlyerData(), (object) -> {
        }, (object) -> {
        });
    }

}
