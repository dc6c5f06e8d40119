/** Stand-in for Surfing's RewardedAdLoadCallback: load callbacks of a rewarded ad (see README). */
package com.obraren.surfing.module.listener.rewarded;

import com.obraren.surfing.module.listener.AdError;
import com.obraren.surfing.module.rewarded.RewardedAd;

public interface RewardedAdLoadCallback {
    void onAdLoaded();

    void onAdCacheSuccess(RewardedAd rewardedAd);

    void onAdFailedToLoad(AdError error);
}
