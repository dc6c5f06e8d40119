/*
 * Adapts the ad SDK's reward video callbacks to an OpenAdListener. Each callback is forwarded with
 * the same arguments. The listener given to the constructor must not be null, or every forwarding
 * method throws a NullPointerException.
 */
package com.unity3d.player.utils;

import com.ad.provider.core.AdSource;
import com.ad.provider.core.listener.GeekRewardVideoAdListener;

public class OpenSDKRewardListener extends GeekRewardVideoAdListener {

    private OpenAdListener listener;

    public OpenSDKRewardListener(OpenAdListener listener){
        this.listener = listener;
    }

    @Override
    public void onUserRewarded() {
        this.listener.onUserRewarded();
    }

    @Override
    public void onAdLoaded(AdSource ad) {
        this.listener.onAdLoaded(ad);
    }

    @Override
    public void onAdLoadFailed(int errorCode, String errorMessage) {
        this.listener.onAdLoadFailed(errorCode, errorMessage);
    }

    @Override
    public void onAdDisplayFailed(int errorCode, String errorMessage) {
        this.listener.onAdDisplayFailed(errorCode, errorMessage);
    }

    @Override
    public void onAdDisplayed() {
        this.listener.onAdDisplayed();
    }

    @Override
    public void onAdHidden() {
        this.listener.onAdHidden();
    }

    @Override
    public void onAdClicked() {
        this.listener.onAdClicked();
    }
}
