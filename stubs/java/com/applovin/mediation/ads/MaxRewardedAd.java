/** Stand-in for AppLovin MAX's MaxRewardedAd: one per ad unit; load answers loaded, show answers displayed, rewarded, hidden (see README). */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final double REVENUE = 0.012;
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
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

    public void loadAd() {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(-1, "ad unit id is empty"));
                return;
            }
            ad = new MaxAd(adUnitId, "rewarded", REVENUE);
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            MaxAd failed = ad != null ? ad : new MaxAd(adUnitId, "rewarded", 0.0);
            main.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(failed, new MaxError(-1, "no ad is ready"));
            });
            return;
        }
        ready = false;
        MaxAd shown = ad;
        main.post(() -> {
            if (listener != null) listener.onAdDisplayed(shown);
        });
        main.post(() -> {
            if (listener != null) listener.onUserRewarded(shown, new MaxReward());
        });
        main.post(() -> {
            if (listener != null) listener.onAdHidden(shown);
        });
    }
}
