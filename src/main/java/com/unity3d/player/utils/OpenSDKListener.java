/*
 * Bridges SeaHorseSdk callbacks to listeners that may be registered before or after each event
 * arrives. For login results, buy channel data, Adjust deep links and Google UMP completion, it
 * either forwards the event at once to a registered listener or caches it in fields. A listener
 * set later then receives the cached value right away. Login and buy channel results are sent as
 * JSON strings built with fastjson. All of this state lives on the shared singleton, so every
 * caller must go through getInstance.
 */
package com.unity3d.player.utils;

import com.alibaba.fastjson.JSON;
import com.telredex.adjust.core.AdjustApi;
import com.telredex.adjust.listener.AdjustInfo;
import com.telredex.appflyer.AppFlyerDataBeans;
import com.telredex.positive_sdk.core.AttributionWay;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.positive_sdk.core.listener.SeaHorseListenerImp;
import com.telredex.positive_sdk.module.login.seahorse.listener.SeaHorseUser;

public class OpenSDKListener extends SeaHorseListenerImp {

    private static volatile OpenSDKListener instance = null;

    public static synchronized OpenSDKListener getInstance(){
        if(instance == null){
            synchronized (OpenSDKListener.class){
                if(instance == null){
                    instance = new OpenSDKListener();
                }
            }
        }
        return instance;
    }

    /**
     * Set only when a login result arrives before any listener exists; setLoginListener then
     * replays that result at once instead of storing the listener.
     */
    private boolean hasLogin;
    private boolean loginSuccess;
    private SeaHorseUser seaHorseUser;
    private LoginListener loginListener;

    @Override
    public void seaHorseLoginResult(boolean success, SeaHorseUser seaHorseUser) {
        if (loginListener != null){
            // On failure the message comes from the user object's getLoginFailMsg; on success it
            // is an empty string.
            loginListener.onLoginListener(success, JSON.toJSONString(seaHorseUser), success? "" : seaHorseUser.getLoginFailMsg());
        }else{
            // The result is cached only when no listener is set; a result delivered to a listener
            // is not stored.
            hasLogin = true;
            this.loginSuccess = success;
            this.seaHorseUser = seaHorseUser;
        }
    }

    public void setLoginListener(LoginListener loginListener){
        // A listener set after a cached result is called at once and never kept, so it receives no
        // later login results.
        if(hasLogin){
            loginListener.onLoginListener(loginSuccess, JSON.toJSONString(seaHorseUser), loginSuccess? "" : seaHorseUser.getLoginFailMsg());
        }else {
            this.loginListener = loginListener;
        }
    }

    private boolean hasGetBuyChannel;
    private String buyChannelData;
    private BuyChannelListener buyChannelListener;
    /**
     * True replies with the raw SDK data; false replies with the fastjson string of the received
     * bean.
     */
    private boolean originData;

    /**
     * Once any buy channel data has arrived, the listener is answered at once and not stored; with
     * originData set, the raw data is read from SeaHorseSdk according to the current attribution
     * way.
     */
    public void setBuyChannelUpdate(boolean originData , BuyChannelListener buyChannelListener){
        if(hasGetBuyChannel){
            if(originData){
                if (SeaHorseSdk.getAttributionWay() == AttributionWay.Adjust){
                    buyChannelListener.onBuyChannelListener(SeaHorseSdk.getAdjustJsonData());
                }else{
                    buyChannelListener.onBuyChannelListener(SeaHorseSdk.getAfJsonData());
                }
            }else{
                buyChannelListener.onBuyChannelListener(buyChannelData);
            }
        }else{
            this.buyChannelListener = buyChannelListener;
            this.originData = originData;
        }
    }

    @Override
    public void onBuyChannelUpdate(AppFlyerDataBeans buyChannelData) {
        // Unlike the login path, the data is always cached, even when a listener exists, so any
        // later registration is answered at once.
        String buyChannel = JSON.toJSONString(buyChannelData);
        this.buyChannelData = buyChannel;
        this.hasGetBuyChannel = true;
        if(this.buyChannelListener != null){
            if(this.originData){
                // This AppsFlyer overload answers with AppsFlyer raw data without checking the
                // attribution way.
                this.buyChannelListener.onBuyChannelListener(SeaHorseSdk.getAfJsonData());
            }else{
                this.buyChannelListener.onBuyChannelListener(buyChannel);
            }
        }
    }

    @Override
    public void onBuyChannelUpdate(AdjustInfo buyChannelData) {
        // Adjust data is cached through its toString rather than fastjson, and its raw form comes
        // from AdjustApi.
        String buyChannel = buyChannelData.toString();
        this.buyChannelData = buyChannel;
        this.hasGetBuyChannel = true;
        if(this.buyChannelListener != null){
            if(this.originData){
                this.buyChannelListener.onBuyChannelListener(AdjustApi.INSTANCE.getAdjustData());
            }else{
                this.buyChannelListener.onBuyChannelListener(buyChannel);
            }
        }
    }

    public interface LoginListener{
        void onLoginListener(boolean loginSuccess, String userJsonData, String msg);
    }

    public interface BuyChannelListener{
        void onBuyChannelListener(String buyChannelData);
    }

    private boolean hasDeepLink;
    private String deepLinkData;
    private AdjustDeepLinkListener deepLinkListener;

    public void setDeepLinkListener(AdjustDeepLinkListener deepLinkListener){
        if(hasDeepLink){
            deepLinkListener.onAdjustDeepLinkListener(deepLinkData);
        }else {
            this.deepLinkListener = deepLinkListener;
        }
    }
    /**
     * With a listener present the deep link is forwarded and not cached; otherwise it is cached so
     * setDeepLinkListener can replay it.
     */
    public void onAdjustDeepListenerUpdate(String deepLink){
        if(this.deepLinkListener != null){
            this.deepLinkListener.onAdjustDeepLinkListener(deepLink);
        }else {
            this.hasDeepLink = true;
            this.deepLinkData = deepLink;
        }
    }

    public interface AdjustDeepLinkListener{
        void onAdjustDeepLinkListener(String data);
    }

    /**
     * UMP completion carries no data, so only a flag is cached until a listener is set.
     */
    private boolean hasUmpCallback;
    private GoogleUMPListener umpListener;
    public void setGoogleUMPListener(GoogleUMPListener umpListener){
        if(hasUmpCallback){
            umpListener.onUMPComplete();
        }else{
            this.umpListener = umpListener;
        }
    }

    public void onGoogleUMPComplete(){
        if(this.umpListener != null){
            this.umpListener.onUMPComplete();
        }else {
            this.hasUmpCallback = true;
        }
    }

    public interface GoogleUMPListener{
        void onUMPComplete();
    }
}
