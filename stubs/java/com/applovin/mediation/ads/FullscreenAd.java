/** Stand-in for what AppLovin MAX's full-screen ads share: load answers loaded, show answers displayed, then hidden (see README). */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {

    final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final String format;
    private final double revenue;
    MaxAdListener listener;
    private MaxAd ad;
    private boolean ready;

    FullscreenAd(String adUnitId, String format, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
    }

    /**
     * No request is made. Any non-empty ad unit id loads, with the subclass's fixed revenue.
     */
    public void loadAd() {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(-1, "ad unit id is empty"));
                return;
            }
            ad = new MaxAd(adUnitId, format, revenue);
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Nothing is put on screen here. Displayed, the subclass's extra callbacks and hidden are
     * posted back to back, whereas MAX calls hidden only after the user dismisses the ad.
     */
    public void showAd() {
        if (!ready) {
            MaxAd failed = ad != null ? ad : new MaxAd(adUnitId, format, 0.0);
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
        onShown(shown);
        main.post(() -> {
            if (listener != null) listener.onAdHidden(shown);
        });
    }

    /** Between displayed and hidden: what a kind of ad adds. */
    void onShown(MaxAd shown) {
    }
}
