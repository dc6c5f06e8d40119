/** Stand-in for Surfing's RewardedAd: load answers loaded then cached; show answers shown, reward, closed; one show per ad (see README). */
package com.obraren.surfing.module.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obraren.surfing.module.listener.AdError;
import com.obraren.surfing.module.listener.rewarded.RewardedAdLoadCallback;
import com.obraren.surfing.module.listener.rewarded.RewardedAdShowCallback;

public class RewardedAd {

    private static final double ECPM = 12.0;

    private final String adUnitId;
    private RewardedAdShowCallback showCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Activity activity, String adUnitId, RewardedAdLoadCallback callback) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new AdError(-1, "ad unit id is empty"));
                return;
            }
            callback.onAdLoaded();
            callback.onAdCacheSuccess(new RewardedAd(adUnitId));
        });
    }

    public double getEcpm() {
        return ECPM;
    }

    public void setShowCallback(RewardedAdShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    public void show(Activity activity) {
        RewardedAdShowCallback callback = showCallback;
        if (shown) {
            post(() -> {
                if (callback != null) callback.onAdShowFailedTo(new AdError(-1, "ad " + adUnitId + " was already shown"));
            });
            return;
        }
        shown = true;
        post(() -> {
            if (callback != null) callback.onAdShowSuccess();
        });
        post(() -> {
            if (callback != null) callback.onAdReward();
        });
        post(() -> {
            if (callback != null) callback.onAdClose();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
