/** Stand-in for AppLovin MAX's MaxRewardedAd: one per ad unit; load answers loaded, show answers displayed, rewarded, hidden (see README). */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, "rewarded", 0.012);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = INSTANCES.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The reward is posted right after displayed, with no playback in between. The MaxReward
     * handed over carries no label or amount.
     */
    @Override
    void onShown(MaxAd shown) {
        main.post(() -> {
            if (listener != null) ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward());
        });
    }
}
