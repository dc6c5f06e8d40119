/** Stand-in for TopOn's ATInterstitial: load answers loaded; show answers shown, video start/end, closed (see README). */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {

    private static final double ECPM = 8.0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInfo adInfo;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills with a fixed eCPM of 8 unless the placement id is null or empty; no network is
     * asked, so there is never a no-fill.
     */
    public void load() {
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onInterstitialAdLoadFail(new AdError("-1", "placement id is empty"));
                return;
            }
            adInfo = new ATAdInfo(placementId, "interstitial", ECPM);
            ready = true;
            if (listener != null) listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The activity is ignored and nothing is drawn. Show, video start, video end and close are all
     * posted at once, whereas TopOn's close comes only when the user dismisses the ad.
     */
    public void show(Activity activity) {
        if (!ready) {
            main.post(() -> {
                if (listener != null) listener.onInterstitialAdVideoError(new AdError("-1", "no ad is ready"));
            });
            return;
        }
        ready = false;
        ATAdInfo shown = adInfo;
        main.post(() -> {
            if (listener != null) listener.onInterstitialAdShow(shown);
        });
        main.post(() -> {
            if (listener != null) listener.onInterstitialAdVideoStart(shown);
        });
        main.post(() -> {
            if (listener != null) listener.onInterstitialAdVideoEnd(shown);
        });
        main.post(() -> {
            if (listener != null) listener.onInterstitialAdClose(shown);
        });
    }
}
