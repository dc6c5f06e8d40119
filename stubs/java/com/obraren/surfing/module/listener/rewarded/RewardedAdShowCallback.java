/** Stand-in for Surfing's RewardedAdShowCallback: show callbacks of a rewarded ad (see README). */
package com.obraren.surfing.module.listener.rewarded;

import com.obraren.surfing.module.listener.AdError;

public interface RewardedAdShowCallback {
    void onAdShowSuccess();

    void onAdShowFailedTo(AdError error);

    void onAdClick();

    void onAdClose();

    void onAdReward();
}
