/*
 * Callback interface for an ad's lifecycle: load, display, reward, hide and click, with an error
 * code and message for load and display failures.
 */
package com.unity3d.player.utils;

import com.ad.provider.core.AdSource;

public interface OpenAdListener {
    void onUserRewarded();
    void onAdLoaded(AdSource adSource);
    void onAdLoadFailed(int code, String errorMsg);
    void onAdDisplayFailed(int code, String errorMsg);
    void onAdDisplayed();
    void onAdHidden();
    void onAdClicked();
}
