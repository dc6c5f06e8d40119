/** Stand-in for TopOn's ATRewardVideoAd: load answers loaded; show answers play start, play end, reward, closed (see README). */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {

    private static final double ECPM = 12.0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo adInfo;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills with a fixed eCPM of 12 unless the placement id is null or empty; no network is
     * asked, so there is never a no-fill.
     */
    public void load() {
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onRewardedVideoAdFailed(new AdError("-1", "placement id is empty"));
                return;
            }
            adInfo = new ATAdInfo(placementId, "rewarded_video", ECPM);
            ready = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The activity is ignored and no video plays. Start, end, reward and close are all posted back
     * to back, whereas TopOn's close waits for the user.
     */
    public void show(Activity activity) {
        if (!ready) {
            ATAdInfo info = adInfo;
            main.post(() -> {
                if (listener != null) listener.onRewardedVideoAdPlayFailed(new AdError("-1", "no ad is ready"), info);
            });
            return;
        }
        ready = false;
        ATAdInfo shown = adInfo;
        main.post(() -> {
            if (listener != null) listener.onRewardedVideoAdPlayStart(shown);
        });
        main.post(() -> {
            if (listener != null) listener.onRewardedVideoAdPlayEnd(shown);
        });
        main.post(() -> {
            if (listener != null) listener.onReward(shown);
        });
        main.post(() -> {
            if (listener != null) listener.onRewardedVideoAdClosed(shown);
        });
    }
}
