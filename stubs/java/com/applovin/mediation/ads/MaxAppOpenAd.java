/** Stand-in for AppLovin MAX's MaxAppOpenAd (app-open ad): load answers loaded, show answers displayed then hidden (see README). */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {

    private static final double REVENUE = 0.006;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;
    private boolean ready;

    public MaxAppOpenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(-1, "ad unit id is empty"));
                return;
            }
            ad = new MaxAd(adUnitId, "app_open", REVENUE);
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            MaxAd failed = ad != null ? ad : new MaxAd(adUnitId, "app_open", 0.0);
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
            if (listener != null) listener.onAdHidden(shown);
        });
    }
}
